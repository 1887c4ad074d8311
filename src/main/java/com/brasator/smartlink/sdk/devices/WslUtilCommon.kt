/*
 * Builds the byte frames sent to the lock and decodes the lock's replies for the shared command
 * set. Every outgoing frame has two 0xAA bytes, a command byte, a payload-length byte and the
 * payload, and it ends with the one-byte checksum from getSumBytes. Each reply's command byte is
 * one above its request's, so C0 is answered by C1, B0 by B1 and A4 by A5. parseBytes starts each
 * result at code 200, drops it to 300 for short or failed replies and sets 404 for unknown
 * commands, so subclasses can test for 404 and then try their own commands. Opening takes two
 * calls in order: the 0xB1 reply to sendOpenLockP1 yields the random number that sendOpenLockP2
 * needs.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log
import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.LockBattery
import com.brasator.smartlink.sdk.model.LockState
import com.brasator.smartlink.sdk.model.RandomN
import com.brasator.smartlink.sdk.utils.Hex
import com.brasator.smartlink.sdk.utils.LockUtil
import com.brasator.smartlink.sdk.utils.SuperTea
import com.brasator.smartlink.sdk.utils.TypeUtil

abstract class WslUtilCommon : ILockCmdCom {

    /**
     * A reply shorter than 3 bytes has no command byte and returns 404 at once. Otherwise byte 2
     * selects the case, which stores the matching request name in cmd.
     */
    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val hexStr = Hex.encodeHex(data)
        Log.d("WUCom[parseBytes]", hexStr)
        val rsp = CmdRspData(devName, "", 200)
        if (data.size < 3) {
            rsp.code = 404
            return rsp
        }

        when (data[2]) {
            // 解析查询开关锁状态指令，200带LockState，
            0xc1.toByte() -> {
                rsp.cmd = "queryLockState"
                if (data.size < 11) {
                    rsp.code = 300
                    return rsp
                }
                var mac = ""

                // 按字节倒序拼接MAC地址
                val macAddReverse = hexStr.substring(8, 20).toUpperCase()

                // Hex characters 8 to 19 are bytes 4 to 9, and walking the pairs from the end
                // reverses them. Bytes 01 02 03 04 05 06 give 06:05:04:03:02:01.
                for (i in 1..macAddReverse.length / 2) {
                    val startIndex = macAddReverse.length - i * 2
                    val endIndex = startIndex + 2
                    mac += macAddReverse.substring(startIndex, endIndex) + ":"
                }
                // Drops the colon added after the last pair.
                mac = mac.substring(0, mac.length - 1)
                // The first LockState argument is true only when byte 10 equals 1.
                rsp.data = LockState(
                    data[10].toInt() == 1,
                    mac
                )
            }

            // 解析绑定锁，.data返回绑定结果
            0xc3.toByte() -> {
                rsp.cmd = "sendBindLock"
                if (data.size < 5) {
                    rsp.code = 300
                    return rsp
                }
                // Any status byte other than 1 marks failure with 300, but a LockState carrying
                // false is still attached.
                if (data[4] != 0x01.toByte()) rsp.code = 300
                rsp.data = LockState(data[4] == 1.toByte())
            }
            // 解析解绑锁，.data返回解绑结果
            0xc5.toByte() -> {
                rsp.cmd = "sendUnbindLock"
                if (data.size < 5) {
                    rsp.code = 300
                    return rsp
                }
                // Same status handling as the bind reply.
                if (data[4] != 0x01.toByte()) rsp.code = 300
                rsp.data = LockState(data[4] == 1.toByte())
            }
            // 开锁指令的第一步回复，返回随机数。
            0xb1.toByte() -> {
                rsp.cmd = "sendOpenLockP1"
                // Success needs status byte 4 equal to 1 and a sixth byte. Byte 5 is read
                // unsigned, so 0xFF gives 255, and this value is what sendOpenLockP2 takes as
                // randomN.
                if (data.size >= 6 && data[4] == 1.toByte())
                    rsp.data = RandomN(TypeUtil.unsignedByteToInt(data[5]))
                else
                    rsp.code = 300
            }
            // 开锁指令的第二步回复，返回操作结果（没有随机数）
            0xb3.toByte() -> {
                rsp.cmd = "sendOpenLockP2"
                // Only the status byte is checked, and a successful reply carries no data.
                if (data.size < 5 || data[4] != 1.toByte()) rsp.code = 300
            }
            //自动上报锁电池电量
            0xc9.toByte() -> {
                // getOrNull stops a 4-byte report from throwing. Only subtype 0x0a is taken as a
                // battery report, with the level in byte 5.
                when (data.getOrNull(4)?.toInt()) {
                    0x0a -> {
                        rsp.cmd = "reportLockBattery"
                        rsp.data = LockBattery(data[5].toInt())
                    }
                    else -> rsp.code = 404
                }
            }
            // 查询电池电量
            0xa5.toByte() -> {
                rsp.cmd = "queryLockBattery"
                if (data.size < 5) {
                    rsp.code = 300
                    return rsp
                }
                rsp.data = LockBattery(data[4].toInt())
            }
            else -> rsp.code = 404
        }
        return rsp
    }

    /**
     * Joins the header and payload into one array, then appends the checksum through the
     * single-argument overload.
     */
    protected fun getSumBytes(cmd: ByteArray, data: ByteArray): ByteArray {
        val sumBytes = ByteArray(cmd.size + data.size)
        var index = 0
        for (b in cmd) {
            sumBytes[index++] = b
        }
        for (b in data) {
            sumBytes[index++] = b
        }
        return getSumBytes(sumBytes)
    }

    // 末尾追加一个字节的校验和（各字节无符号相加取最低字节）
    protected fun getSumBytes(bytes: ByteArray): ByteArray {
        var sumBytes: ByteArray = ByteArray(bytes.size + 1)
        var sum: Int = 0
        for (i in bytes.indices) {
            sum += TypeUtil.unsignedByteToInt(bytes[i])
            sumBytes[i] = bytes[i]
        }
        // For AA AA C0 00 the sum is 170+170+192 = 532 = 0x214, so 0x14 is appended.
        sumBytes[sumBytes.lastIndex] = TypeUtil.getLSBOfInt(sum)
        Log.d("getSumBytes", Hex.encodeHex(sumBytes))
        return sumBytes
    }

    override fun queryLockState(devName: String): ByteArray {
        // Query requests carry a zero-length payload, so the frame is the 4-byte header plus the
        // checksum.
        val CMD_C0 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xC0.toByte(), 0)
        return getSumBytes(CMD_C0)
    }

    override fun queryLockBattery(devName: String): ByteArray {
        val CMD_A4 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xA4.toByte(), 0)
        return getSumBytes(CMD_A4)
    }

    override fun sendBindLock(
        devName: String,
        lockId: Int,
        managerId: Int,
        basecode: Int
    ): ByteArray {
        // SuperTea.btea receives a two-int array holding 0 and managerId, the count 2, and a
        // four-int array that ends in lockId.
        val encrypt = SuperTea.btea(
            intArrayOf(0, managerId),
            2,
            intArrayOf(0, 0, 0, lockId)
        )
        // The payload is basecode as 4 bytes from LockUtil.toByteArray2, followed by bytes 4 to 7
        // of the btea result. That makes 8 bytes, matching the length byte in CMD_C2.
        val basecodeAndOpenId =
            LockUtil.toByteArray2(basecode, 4) + encrypt.copyOfRange(4, 8)

        val CMD_C2 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xC2.toByte(), 8)
        return getSumBytes(CMD_C2, basecodeAndOpenId)
    }

    override fun sendUnbindLock(
        devName: String,
        lockId: Int,
        managerId: Int,
        basecode: Int
    ): ByteArray {
        val encrypt = SuperTea.btea(
            intArrayOf(0, managerId),
            2,
            intArrayOf(0, 0, 0, lockId)
        )
        // Built the same way as the bind payload; only the command byte C4 differs.
        val basecodeAndOpenId = LockUtil.toByteArray2(basecode, 4) + encrypt.copyOfRange(4, 8)

        val CMD_C4 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xC4.toByte(), 8)
        return getSumBytes(CMD_C4, basecodeAndOpenId)
    }

    override fun sendOpenLockP1(devName: String, basecode: Int): ByteArray {
        // A LockUtil.randomPrime value goes into the two-int array and basecode into the four-int
        // array. The whole btea result is sent as the payload under length 8.
        val encode =
            SuperTea.btea(
                intArrayOf(0, LockUtil.randomPrime()),
                2,
                intArrayOf(0, 0, 0, basecode)
            )

        val CMD_B0 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xB0.toByte(), 8)
        return getSumBytes(CMD_B0, encode)
    }

    override fun sendOpenLockP2(devName: String, basecode: Int, randomN: Int): ByteArray {
        // randomN comes from the 0xB1 reply. Element 1 of keyPair goes into the two-int array and
        // element 0 into the four-int array.
        val keyPair = LockUtil.randomKeyPair(basecode, randomN)
        val encode = SuperTea.btea(intArrayOf(0, keyPair[1]), 2, intArrayOf(0, 0, 0, keyPair[0]))

        val CMD_B2 = byteArrayOf(0xAA.toByte(), 0xAA.toByte(), 0xB2.toByte(), 8)
        return getSumBytes(CMD_B2, encode)
    }

}
