/*
 * Adds the NB IMEI query to the commands inherited from WslUtilO. queryNbImei sends command 0x32
 * with no payload. parseBytes decodes the 0x33 reply only when the parent parse returns 404, so
 * any command the parent recognises keeps its result.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log
import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.NbImei
import com.brasator.smartlink.sdk.utils.Hex

open class WslUtilD : WslUtilO(), ILockCmdNb {
    override fun queryNbImei(devName: String): ByteArray {
        val CMD_32 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0x32, 0)
        return getSumBytes(CMD_32)
    }

    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val rsp = super.parseBytes(devName, basecode, data)
        if (rsp.code != 404) return rsp
        if (data.size < 3) return rsp
        val hexStr = Hex.encodeHex(data)
        Log.d("WUD[parseBytes]", hexStr)
        when (data[2]) {

            0x33.toByte() -> {
                rsp.cmd = "queryNbImei"
                // Byte 3 is the IMEI length, and the frame must hold that length plus 5 bytes.
                // Because Kotlin bytes are signed, a value above 0x7F also fails the <= 0x01 test.
                // With length 15, bytes 4 to 19 are read and the last one is dropped.
                if (data.size < 4 || data[3] <= 0x01 || data.size < data[3] + 5) {
                    rsp.code = 300
                    return rsp
                }
                rsp.code = 200
                var imei: String = ""
                for (i in 0..data[3]) imei += (data[i + 4]).toChar()
                imei = imei.substring(0,imei.length-1)   // 去掉循环多读的最后一个字符
                Log.d("WUD[parseBytes]", "imei = $imei")
                rsp.data = NbImei(imei)
            }
            else -> {
                rsp.code = 404
            }
        }
        return rsp
    }
}
