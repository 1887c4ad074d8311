/*
 * Builds command frames for a lock and decodes its replies into CmdRspData. Every outgoing frame
 * starts with the two bytes 0xAA 0xAA, then an opcode, a payload length byte and the payload, and
 * the inherited getSumBytes finishes it. Incoming bytes go first to the inherited parseBytes. Only
 * a 404 result from it falls through to the opcode switch here, which reads byte 2 as the reply
 * opcode and usually byte 4 as a status. Each reply opcode is one more than the request opcode
 * (0xD0 gives 0xD1, 0x3A gives 0x3B). Timestamps are sent as four-byte local wall-clock seconds.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log

import com.brasator.smartlink.sdk.ILockCmd
import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.IndexUnlockResult
import com.brasator.smartlink.sdk.model.LockState
import com.brasator.smartlink.sdk.model.MsgId
import com.brasator.smartlink.sdk.utils.Hex
import com.brasator.smartlink.sdk.utils.LockUtil
import com.brasator.smartlink.sdk.utils.SuperTea

import java.util.Calendar
import java.util.Date

/**
 * 工具类
 */
open class WslUtilO : WslUtilCommon(), ILockCmdO {

    /**
     * Fills in cmd, code and data on the CmdRspData that the base parser returned. Code 200 means
     * success, 300 means failure with a MsgId reason, and 100 is an intermediate prompt. A status
     * byte with no matching branch keeps code 404 but still has cmd set.
     */
    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val rsp = super.parseBytes(devName, basecode, data)
        // A code other than 404 means the base class already recognised the frame, so its result
        // wins unchanged.
        if (rsp.code != 404)
            return rsp
        // This guards only the read of data[2]. The branches read data[4] and, for unlock reports,
        // up to data[10], so those frames must be at least that long or the reads throw.
        if (data.size < 3) return rsp
        val hexStr = Hex.encodeHex(data)
        Log.d("WUO[parseBytes]", hexStr)
        when (data[2]) {
            0xB5.toByte() -> {
                rsp.cmd = "login"
                // Login is the one reply where status 1 means success. In the other replies with a
                // status byte, 0 means success.
                if (data[4].toInt() == 1) {
                    rsp.code = 200
                } else {
                    rsp.code = 300
                }
            }
            0xD1.toByte() -> {
                rsp.cmd = "syncClock"
                // Status 0 is success, 1 is a generic failure, 2 means not logged in and 3 means
                // the time was rejected. Any other value leaves code 404.
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    3 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_TIME_INVALID)
                    }
                }
            }
            0xD3.toByte() -> {
                rsp.cmd = "addPincode"
                // Status 4 (pincode out of range) exists only for pincodes. In this reply, 5 is
                // the time error, where syncClock uses 3.
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    3 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)
                    }
                    4 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_PINCODE_OUT_OF_RANGE)
                    }
                    5 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_TIME_INVALID)
                    }
                }
            }
            0xD5.toByte() -> {
                rsp.cmd = "delPincode"
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    3 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)
                    }
                }
            }
            0xD7.toByte() -> {
                rsp.cmd = "addRfCard"
                // Status 7 is not final. It yields code 100 with a ready-to-swipe message, and a
                // later 0xD7 reply carries the outcome.
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    3 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)
                    }
                    4 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_TIME_INVALID)
                    }
                    5 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_WAIT_TIMEOUT)
                    }
                    6 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_OPERATION_CANCEL)
                    }
                    7 -> {
                        rsp.code = 100
                        rsp.data = MsgId(ILockCmd.MSG_READY_TO_SWIPE_CARD)
                    }
                }
            }
            0xD9.toByte() -> {
                rsp.cmd = "delRfCard"
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                    3 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)
                    }
                }
            }
            // An unlock report is always code 200 once its layout byte data[4] is 11 or 12. Any
            // other layout resets code to 404.
            0xC7.toByte() -> {
                rsp.code = 200
                when (data[4].toInt()) {
                    11 -> {
                        // Layout 11 maps method 1 to fingerprint, 2 to pincode and 3 to card.
                        // Layout 12 orders them differently, so the two tables must not be merged.
                        when (data[5].toInt()) {
                            1 -> rsp.cmd = "reportFingerprintResult"
                            2 -> rsp.cmd = "reportPincodeResult"
                            3 -> rsp.cmd = "reportRfCardResult"
                            else -> rsp.cmd = "reportOtherUnlockResult"
                        }
                        // big-endian seconds in data[7..10]
                        rsp.data = IndexUnlockResult(data[6].toInt(), Date((((data[7].toInt() and 0xFF) shl 24)
                                + ((data[8].toInt() and 0xFF) shl 16)
                                + ((data[9].toInt() and 0xFF) shl 8)
                                + (data[10].toInt() and 0xFF)).toLong() * 1000), true)
                    }
                    12 -> {
                        when (data[5].toInt()) {
                            1 -> rsp.cmd = "reportPincodeResult"
                            2 -> rsp.cmd = "reportRfCardResult"
                            3 -> rsp.cmd = "reportFingerprintResult"
                            else -> rsp.cmd = "reportOtherUnlockResult"
                        }
                        // big-endian seconds in data[6..9]
                        rsp.data = IndexUnlockResult(-1,
                                Date((((data[6].toInt() and 0xFF) shl 24)
                                        + ((data[7].toInt() and 0xFF) shl 16)
                                        + ((data[8].toInt() and 0xFF) shl 8)
                                        + (data[9].toInt() and 0xFF)).toLong() * 1000), false)
                    }
                    else -> rsp.code = 404
                }
            }
            0x3D.toByte() -> {
                rsp.cmd = "queryLockSlotState"
                rsp.code = 200
                // A state byte of 1 gives true. Any other value gives false.
                rsp.data = LockState(data[4].toInt() == 1)
            }
            0x3F.toByte() -> {
                rsp.cmd = "queryLockUnlockState"
                rsp.code = 200
                rsp.data = LockState(data[4].toInt() == 1)
            }
            0x3B.toByte() -> {
                rsp.cmd = "setLockUnlockState"
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        // On success, the state the lock reports in data[5] is returned, not the
                        // value that was requested.
                        rsp.data = LockState(data[5].toInt() == 1)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                }
            }
            0xA9.toByte() -> {
                rsp.cmd = "setLockMuteState"
                when (data[4].toInt()) {
                    0 -> {
                        rsp.code = 200
                        // The mute flag is inverted here: 0 in data[5] means muted. This mirrors
                        // setLockMuteState, which sends 0 for muted.
                        rsp.data = LockState(data[5].toInt() == 0)
                    }
                    1 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                    2 -> {
                        rsp.code = 300
                        rsp.data = MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)
                    }
                }
            }
            0xE1.toByte() -> {
                rsp.cmd = "changeAdminPincode"
                // Any nonzero status gives 300, and no MsgId is attached.
                if (data[4].toInt() == 0) {
                    rsp.code = 200
                } else {
                    rsp.code = 300
                }
            }
            else -> rsp.code = 404
        }
        return rsp
    }

    /**
     * 同步时钟
     * @param time 时间
     */
    override fun syncClock(devName: String, basecode: Int, time: Date): ByteArray {
        // Only the current moment's zone and DST offsets are read, and they are applied to any
        // given time. Example: in a zone 8 hours ahead with no DST, 28,800,000 ms are added, which
        // moves the value by 28,800 seconds. The sum is divided by 1000 and truncated to Int.
        val calendar = Calendar.getInstance()
        val timeInt = ((time.time + calendar[Calendar.ZONE_OFFSET]
                + calendar[Calendar.DST_OFFSET]) / 1000).toInt()
        // The length byte 4 matches the single four-byte time value passed to getSumBytes as
        // payload.
        val CMD_D0 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xD0.toByte(), 4)
        return super.getSumBytes(CMD_D0, LockUtil.toByteArray(timeInt, 4))
    }

    /**
     * 添加密码
     * @param pincode  密码
     * @param index  顺序编号
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    override fun addPincode(devName: String, basecode: Int, pincode: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        val calendar = Calendar.getInstance()
        val startTimeInt = ((startTime.time + calendar[Calendar.ZONE_OFFSET]
                + calendar[Calendar.DST_OFFSET]) / 1000).toInt()
        val endTimeInt = ((endTime.time + calendar[Calendar.ZONE_OFFSET]
                + calendar[Calendar.DST_OFFSET]) / 1000).toInt()
        // The length byte 13 is 1 index byte plus three 4-byte fields (pincode, start, end).
        // index.toByte keeps only the low 8 bits, so index 256 is sent as 0.
        var CMD_D2 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xD2.toByte(), 13, index.toByte())
        CMD_D2 += LockUtil.toByteArray(pincode, 4)
        CMD_D2 += LockUtil.toByteArray(startTimeInt, 4)
        CMD_D2 += LockUtil.toByteArray(endTimeInt, 4)
        // The fields are appended in a fixed order (index, pincode, start, end), and this order
        // must not change.
        return super.getSumBytes(CMD_D2)
    }

    /**
     * The frame holds only the index byte, so the lock deletes by slot.
     */
    override fun delPincode(devName: String, basecode: Int, pincode: Int, index: Int): ByteArray {
        val CMD_D4 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xD4.toByte(), 1, index.toByte())
        return super.getSumBytes(CMD_D4)
    }

    override fun addRfCard(devName: String, basecode: Int, cardId: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        val calendar = Calendar.getInstance()
        val startTimeInt = ((startTime.time + calendar[Calendar.ZONE_OFFSET]
                + calendar[Calendar.DST_OFFSET]) / 1000).toInt()
        val endTimeInt = ((endTime.time + calendar[Calendar.ZONE_OFFSET]
                + calendar[Calendar.DST_OFFSET]) / 1000).toInt()
        // The length 9 is index plus two 4-byte times. No card id is in the payload, and the
        // lock's 0xD7 replies report the swipe progress.
        var CMD_D6 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xD6.toByte(), 9, index.toByte())
        CMD_D6 += LockUtil.toByteArray(startTimeInt, 4)
        CMD_D6 += LockUtil.toByteArray(endTimeInt, 4)
        return super.getSumBytes(CMD_D6)
    }

    override fun delRfCard(devName: String, basecode: Int, cardId: Int, index: Int): ByteArray {
        // Same layout as delPincode but with opcode 0xD8, so only the slot index is sent.
        val CMD_D8 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xD8.toByte(), 1, index.toByte())
        return super.getSumBytes(CMD_D8)
    }

    /**
     * This is the first login step, taken from the base class. login2 then takes randomN and sends
     * the 0xB4 frame, and the lock's 0xB5 reply is decoded as "login".
     */
    override fun login1(devName: String, basecode: Int): ByteArray {
        return super.sendOpenLockP1(devName, basecode)
    }

    override fun login2(devName: String, basecode: Int, randomN: Int): ByteArray {
        // The two ints of keyPair come from basecode and randomN. keyPair[1] becomes the data
        // block [0, keyPair[1]] and keyPair[0] becomes the last word of the four-int key.
        val keyPair = LockUtil.randomKeyPair(basecode, randomN)
        val encode = SuperTea.btea(intArrayOf(0, keyPair[1]), 2,
                intArrayOf(0, 0, 0, keyPair[0]))
        // The length 8 matches the two 32-bit words that btea produces.
        val CMD_B4 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xB4.toByte(), 8)
        return super.getSumBytes(CMD_B4, encode)
    }

    override fun changeAdminPincode(devName: String, mac: String, oldPwd: Int, newPwd: Int): ByteArray {
        // The block pairs the new password with the MAC-derived int and is keyed by the old
        // password. The frame therefore carries both passwords, but neither in plain form.
        val macIntValue = LockUtil.getMacIntValue(mac)
        val adminPwdData = SuperTea.btea(intArrayOf(newPwd, macIntValue), 2,
                intArrayOf(0, 0, 0, oldPwd))
        val CMD_E0 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xE0.toByte(), 8)

        return super.getSumBytes(CMD_E0, adminPwdData)
    }

    override fun setLockUnlockState(unlocked: Boolean): ByteArray {
        // 1 requests the unlocked state and 0 the locked state. The 0x3B reply echoes the
        // resulting state.
        val CMD_3A = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0x3A, 1, if (unlocked) 1 else 0)
        return super.getSumBytes(CMD_3A)
    }

    override fun setLockMuteState(isMuted: Boolean): ByteArray {
        // This sends 0 when muted and 1 when sound is on. The 0xA9 reply is decoded with the same
        // inversion.
        val CMD_A8 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xA8.toByte(), 1, if (isMuted) 0 else 1)
        return super.getSumBytes(CMD_A8)
    }

    override fun queryLockSlotState(): ByteArray {
        // Queries carry no payload, so the length byte is 0. The answer arrives as 0x3D with the
        // state in data[4].
        val CMD_3C = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0x3C, 0)
        return super.getSumBytes(CMD_3C)
    }

    override fun queryLockUnlockState(): ByteArray {
        // Same empty-payload form as the slot query. The answer is opcode 0x3F.
        val CMD_3E = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0x3E, 0)
        return super.getSumBytes(CMD_3E)
    }

}
