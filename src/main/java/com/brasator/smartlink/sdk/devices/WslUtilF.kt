/*
 * Adds fingerprint enrolment and deletion to the commands inherited from WslUtilO. addFingerprint
 * and delFingerprint build checksummed 0xDA and 0xDC frames in the shared AA AA header format.
 * parseBytes decodes their 0xDB and 0xDD replies only after the parent parse returns 404.
 * Enrolment replies arrive as a series: code 100 with a prompt MsgId while the finger is pressed
 * and lifted, then 200 or 300 with a final MsgId.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log
import com.brasator.smartlink.sdk.ILockCmd
import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.MsgId
import com.brasator.smartlink.sdk.utils.Hex
import com.brasator.smartlink.sdk.utils.LockUtil
import java.util.Calendar
import java.util.Date

open class WslUtilF : WslUtilO(), ILockCmdFp {

    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val rsp = super.parseBytes(devName, basecode, data)
        if (rsp.code != 404) return rsp
        if (data.size < 3) return rsp
        val hexStr = Hex.encodeHex(data)
        Log.d("WUF[parseBytes]", hexStr)

        when (data[2]) {

            // 解析指纹录入，返回MsgId
            0xdb.toByte() -> {
                rsp.cmd = "addFingerprint"
                // Status byte 4 picks the MsgId. A missing byte, or a value above 0x0d, matches no
                // branch and leaves the 404 from the parent parse, with cmd already set.
                when (data.getOrNull(4)?.toInt()) {
                    0x00 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    0x01 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    0x02 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    0x03 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)
                    }
                    0x04 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_TIME_INVALID)
                    }
                    0x05 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_WAIT_TIMEOUT)
                    }
                    0x06 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_OPERATION_CANCEL)
                    }
                    0x07 -> {
                        rsp.code = 100
                        rsp.data = MsgId(ILockCmd.MSG_READY_TO_PRESS_FINGER)
                    }
                    // The repeated lift prompts share one MsgId and the press prompts another, so
                    // callers see the same message on each repeat of a step.
                    0x08, 0x0a, 0x0c -> {
                        rsp.code = 100
                        rsp.data = MsgId(ILockCmd.MSG_ACTION_LEAVE_FINGER)
                    }
                    0x09, 0x0b, 0x0d -> {
                        rsp.code = 100
                        rsp.data = MsgId(ILockCmd.MSG_ACTION_PRESS_FINGER)
                    }
                }
            }

            // 解析删除指纹，200
            0xdd.toByte() -> {
                rsp.cmd = "delFingerprint"
                // Deletion has no progress stage. Unmatched or missing status bytes again keep
                // 404.
                when (data.getOrNull(4)?.toInt()) {
                    0x00 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    0x01 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    0x02 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    0x03 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)
                    }
                }
            }
            else -> rsp.code = 404
        }
        return rsp
    }

    override fun addFingerprint(
        devName: String,
        basecode: Int,
        index: Int,
        startTime: Date,
        endTime: Date
    ): ByteArray {
        // The offsets come from the current moment in the default time zone, not from startTime or
        // endTime, so both times shift by the same amount.
        val calendar = Calendar.getInstance()
        // 换算为本地时区的秒数
        val startTimeInt: Int =
            ((startTime.time + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000).toInt()
        val endTimeInt: Int =
            ((endTime.time + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000).toInt()

        // Length byte 9 covers one index byte plus two 4-byte times. index.toByte keeps only the
        // low 8 bits, so 256 is sent as 0.
        var CMD_DA = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xDA.toByte(), 9, index.toByte())
        CMD_DA += LockUtil.toByteArray(startTimeInt, 4)
        CMD_DA += LockUtil.toByteArray(endTimeInt, 4)
        return getSumBytes(CMD_DA)
    }

    override fun delFingerprint(devName: String, basecode: Int, index: Int): ByteArray {
        // The payload is one byte holding the fingerprint index.
        val CMD_DC = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xDC.toByte(), 1, index.toByte())
        return getSumBytes(CMD_DC)
    }
}
