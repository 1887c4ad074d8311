/*
 * Extends the common lock parser with one more reply type. parseBytes first defers to
 * WslUtilCommon and only inspects the frame itself when that returns code 404. A reply that
 * neither layer recognises keeps code 404, so a subclass can chain the same way.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.utils.Hex

import java.util.Date

/**
 * 智能锁屏通讯类 - 通用支持
 */
open class WslUtilA : WslUtilCommon(), ILockCmdA {
    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val outRsp = super.parseBytes(devName, basecode, data)
        // 404: 通用解析无法识别，交由本类处理
        if (outRsp.code != 404)
            return outRsp

        Log.d("WUA[parseBytes]", Hex.encodeHex(data))
        // Frames shorter than three bytes have no command byte at index 2, so the 404 result from
        // the common parser is returned unchanged.
        if (data.size < 3) return outRsp
        when (data[2]) {
            0xB5.toByte() -> {
                outRsp.cmd = "login"
                // A 0xB5 reply counts as success only when it has a fifth byte equal to 1. For
                // example, data[4] = 1 gives 200, while a four-byte frame or data[4] = 0 gives
                // 300.
                if (data.size <= 4 || data[4] != 1.toByte())
                    outRsp.code = 300
                else
                    outRsp.code = 200
            }
            else -> outRsp.code = 404
        }

        return outRsp
    }

    override fun syncClock(devName: String, basecode: Int, time: Date): ByteArray {
        TODO("not implemented")
    }

    override fun addPincode(devName: String, basecode: Int, pincode: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        TODO("not implemented")
    }

    override fun delPincode(devName: String, basecode: Int, pincode: Int, index: Int): ByteArray {
        TODO("not implemented")
    }

    override fun addRfCard(devName: String, basecode: Int, cardId: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        TODO("not implemented")
    }

    override fun delRfCard(devName: String, basecode: Int, cardId: Int, index: Int): ByteArray {
        TODO("not implemented")
    }

    override fun changeAdminPincode(devName: String, mac: String, oldPwd: Int, newPwd: Int) {
        TODO("not implemented")
    }

}
