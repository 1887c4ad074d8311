/*
 * Adds the NB-module IMEI query on top of WslUtilF. parseBytes reads the IMEI from a reply with
 * byte 0x33 at index 2, once the parent parsers return 404.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.NbImei
import com.brasator.smartlink.sdk.utils.Hex

/**
 * 智能锁屏通讯类 - NB锁支持
 */
open class WslUtilC : WslUtilF(), ILockCmdNb {

    override fun queryNbImei(devName: String): ByteArray {
        // The fixed bytes AA AA 32 00 go to getSumBytes, whose result is returned as the request.
        return getSumBytes(
            byteArrayOf(
                0xAA.toByte(),
                0xAA.toByte(),
                0x32.toByte(),
                0x00.toByte()
            )
        )
    }

    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val outRsp = super.parseBytes(devName, basecode, data)
        // 404: 上层解析无法识别，交由本类处理
        if (outRsp.code != 404)
            return outRsp
        if (data.size < 3) return outRsp

        Log.d("WUC[parseBytes]", Hex.encodeHex(data))
        when (data[2]) {
            0x33.toByte() -> {
                outRsp.cmd = "queryNbImei"
                // data[3] is a signed byte, so lengths of 0x80 or more compare as negative and
                // fail. The size check keeps index data[3] + 4 inside the array.
                if (data.size > 4 && data[3] > 1 && data.size > data[3] + 4) {
                    outRsp.code = 200

                    var imei = ""
                    // The inclusive range reads data[3] + 1 bytes. With data[3] = 15, it takes
                    // bytes 4 through 19.
                    for (i in 0..data[3]) {
                        imei += data[i + 4].toChar()
                    }
                    // 去掉末尾多读的一个字符
                    imei = imei.substring(0, imei.length - 1)
                    outRsp.data = NbImei(imei)
                } else
                    outRsp.code = 300
            }
            else -> outRsp.code = 404
        }

        return outRsp
    }

}
