/*
 * Builds encrypted command frames for a lock and decodes the lock's replies, on top of
 * WslUtilCommon. parseBytes first lets the superclass decode the frame and only takes over when
 * that returns code 404, then dispatches on the command byte at index 2. The command builders pack
 * their fields into 32-bit ints and encrypt them with SuperTea.btea. The key is three zero words
 * followed by basecode. The result goes after a four-byte header of 0xAA 0xAA, the command byte
 * and the payload length. Replies are decrypted with the same key shape, so the basecode used for
 * parsing must be the one used when sending.
 */
package com.brasator.smartlink.sdk.devices

import android.util.Log
import com.brasator.smartlink.sdk.ILockCmd
import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.MsgId
import com.brasator.smartlink.sdk.model.PincodeUnlockResult
import com.brasator.smartlink.sdk.model.RfCardUnlockResult
import com.brasator.smartlink.sdk.utils.Hex
import com.brasator.smartlink.sdk.utils.SuperTea
import com.brasator.smartlink.sdk.utils.TypeUtil
import java.util.Calendar
import java.util.Date

open class WslUtilU : WslUtilCommon() {
    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        val rspData = super.parseBytes(devName, basecode, data)
        if (rspData.code != 404) {
            return rspData
        }
        // Byte 2 carries the command, so frames shorter than 3 bytes are returned as the
        // superclass left them, with code 404.
        if (data.size < 3) return rspData

        // The hex string holds two characters per byte, so every hex offset below is a byte offset
        // doubled; substring(10, 14) covers bytes 5 and 6.
        var hexStr = Hex.encodeHex(data)
        Log.d("WUU[parseBytes]", hexStr)
        // Acknowledgements use the request code plus one: 0x10 gets 0x11, 0x18 gets 0x19, 0x1A
        // gets 0x1B, 0x14 gets 0x15 and 0x16 gets 0x17.
        when (data[2]) {
            0x11.toByte() -> {
                rspData.cmd = "syncClock"
                // Byte 4 is the status. 0 gives code 200 and 1 gives code 300; any other value
                // keeps code 404 even though cmd has already been set.
                when (data[4]) {
                    0.toByte() -> {
                        rspData.code = 200
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1.toByte() -> {
                        rspData.code = 300
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                }
            }
            0x19.toByte() -> {
                rspData.cmd = "addPincode"
                when (data[4]) {
                    0.toByte() -> {
                        rspData.code = 200
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1.toByte() -> {
                        rspData.code = 300
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                }
            }
            0x1B.toByte() -> {
                rspData.cmd = "delPincode"
                when (data[4]) {
                    0.toByte() -> {
                        rspData.code = 200
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1.toByte() -> {
                        rspData.code = 300
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                }
            }
            0x15.toByte() -> {
                rspData.cmd = "addRfCard"
                when (data[4]) {
                    0.toByte() -> {
                        rspData.code = 200
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1.toByte() -> {
                        rspData.code = 300
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                }
            }
            0x17.toByte() -> {
                rspData.cmd = "delRfCard"
                when (data[4]) {
                    0.toByte() -> {
                        rspData.code = 200
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_SUCC)
                    }
                    1.toByte() -> {
                        rspData.code = 300
                        rspData.data = MsgId(ILockCmd.MSG_OPERATION_FAIL)
                    }
                }
            }
            // 0xC7 is a report sent by the lock rather than an acknowledgement. Code 200 is set
            // before the subtype in byte 4 is checked, so an unknown subtype still returns 200 and
            // sets no new data.
            0xC7.toByte() -> {
                rspData.code = 200
                when (data[4]) {
                    4.toByte() -> {
                        rspData.cmd = "reportRfCardResult"
                        // Bytes 5 to 12 are the encrypted block, read as four 16-bit words, with
                        // hex3 holding bytes 5 and 6 and hex0 holding bytes 11 and 12.
                        var hex3 = hexStr.substring(10, 14).toInt(16)
                        var hex2 = hexStr.substring(14, 18).toInt(16)
                        var hex1 = hexStr.substring(18, 22).toInt(16)
                        var hex0 = hexStr.substring(22, 26).toInt(16)
                        // The two 32-bit halves are swapped before decryption. Raw bytes 01 02 03
                        // 04 05 06 07 08 become [0x05060708, 0x01020304].
                        var dataInt : IntArray = intArrayOf((hex1 shl 16) or hex0, (hex3 shl 16) or hex2)
                        // In the usual btea convention, a negative word count of -2 decrypts two
                        // ints; the key matches the one the builders below encrypt with.
                        var decode = SuperTea.btea(dataInt, -2, intArrayOf(0,0,0,basecode))
                        var decHex = Hex.encodeHex(decode)
                        Log.d("reportRfCardResult", "decHex = $decHex")

                        // The first four decrypted bytes are read as one big-endian hex number to
                        // give the card id.
                        val cardId = TypeUtil.parseUnsignedInt(decHex.substring(0, 8), 16)

                        Log.d("reportRfCardResult", "cardId = ${decHex.substring(0, 8)}")

                        // Decrypted bytes 4 to 7 hold the year after 2000, the 1-based month, the
                        // day and the hour. The month is reduced by one because Calendar months
                        // start at 0. The minute is read from unencrypted raw byte 13.
                        var year = decHex.substring(8, 10).toInt(16) +2000
                        val month = decHex.substring(10, 12).toInt(16) -1
                        val day = decHex.substring(12, 14).toInt(16)
                        val hour = decHex.substring(14, 16).toInt(16)
                        val minute = hexStr.substring(26, 28).toInt(16)

                        Log.d("reportRfCardResult", "$year-${month + 1}-$day $hour:$minute")

                        var openTime = Calendar.getInstance()
                        // set() does not touch seconds or milliseconds, so openTime keeps those
                        // fields from the current time taken by getInstance.
                        openTime.set(year, month, day, hour, minute)

                        // Raw byte 15 equal to 1 marks a successful unlock; any other value gives
                        // false.
                        var isOpenSucc = hexStr.substring(30, 32).toInt(16) == 1
                        rspData.data = RfCardUnlockResult(
                            cardId,
                            openTime.getTime(),
                            isOpenSucc
                        )
                    }
                    // Decrypted the same way as the card report; only the first four bytes are
                    // read differently. For example, a decHex starting 39300000 is reordered to
                    // 00003039, giving pincode 12345.
                    3.toByte() -> {
                        rspData.cmd = "reportPincodeResult"
                        var hex3 = hexStr.substring(10, 14).toInt(16)
                        var hex2 = hexStr.substring(14, 18).toInt(16)
                        var hex1 = hexStr.substring(18, 22).toInt(16)
                        var hex0 = hexStr.substring(22, 26).toInt(16)
                        var dataInt : IntArray = intArrayOf((hex1 shl 16) or hex0, (hex3 shl 16) or hex2)
                        var decode = SuperTea.btea(dataInt, -2, intArrayOf(0,0,0,basecode))
                        var decHex = Hex.encodeHex(decode)
                        Log.d("reportPincodeResult", "decHex = $decHex")

                        // The pincode is stored little-endian in the first four bytes
                        val pincode = (decHex.substring(6, 8) +
                                decHex.substring(4, 6) +
                                decHex.substring(2, 4) +
                                decHex.substring(0, 2)).toInt(16)

                        Log.d("reportPincodeResult", "pincode = $pincode")

                        // Same date layout as the card report, with the minute again taken from
                        // raw byte 13 rather than the decrypted block.
                        var year = decHex.substring(8, 10).toInt(16) +2000
                        val month = decHex.substring(10, 12).toInt(16) -1
                        val day = decHex.substring(12, 14).toInt(16)
                        val hour = decHex.substring(14, 16).toInt(16)
                        val minute = hexStr.substring(26, 28).toInt(16)

                        Log.d("reportPincodeResult", "$year-${month + 1}-$day $hour:$minute")

                        var openTime = Calendar.getInstance()
                        openTime.set(year, month, day, hour, minute)

                        var isOpenSucc = hexStr.substring(30, 32).toInt(16) == 1
                        rspData.data = PincodeUnlockResult(
                            pincode,
                            openTime.getTime(),
                            isOpenSucc
                        )
                    }
                }
            }
            else -> {
                // An unrecognised command byte keeps code 404, so callers can tell that neither
                // this class nor the superclass understood the frame.
                rspData.code = 404
            }
        }

        return rspData
    }

    override fun syncClock(devName: String, basecode: Int, time: Date): ByteArray {
        // Calendar.getInstance uses the default time zone, so the fields below are local
        // wall-clock values.
        var calendar = Calendar.getInstance()
        calendar.time = time
        // The layout is day, 1-based month, year modulo 100, century, checksum slot, second,
        // minute and hour. For 2024-03-05 14:30:15 this gives 05 03 18 14 ?? 0F 1E 0E.
        var timeBytes = byteArrayOf(
            calendar.get(Calendar.DAY_OF_MONTH).toByte(),
            (calendar.get(Calendar.MONTH) + 1).toByte(),
            (calendar.get(Calendar.YEAR) % 100).toByte(),
            (calendar.get(Calendar.YEAR) / 100).toByte(),
            0,
            calendar.get(Calendar.SECOND).toByte(),
            calendar.get(Calendar.MINUTE).toByte(),
            calendar.get(Calendar.HOUR_OF_DAY).toByte()
        )
        // Byte 4 holds the checksum of the other time bytes
        var i = 0
        // The checksum slot starts at 0 and accumulates the other seven bytes, wrapping modulo
        // 256. In the example above, 5+3+24+20+15+30+14 = 111, so byte 4 becomes 0x6F.
        while (i <= 7) {
            if (i != 4)
                timeBytes[4] = (timeBytes[4] + timeBytes[i]).toByte()
            i++
        }

        val timeHex = Hex.encodeHex(timeBytes)
        Log.d("[syncClock]", "timeHex = $timeHex")
        // The eight bytes are read as two big-endian ints: the first holds day, month, year and
        // century, the second holds checksum, second, minute and hour.
        var dataInt: IntArray = intArrayOf(
            TypeUtil.parseUnsignedInt(timeHex.substring(0, 8), 16),
            TypeUtil.parseUnsignedInt(timeHex.substring(8, 16), 16)
        )
        // A positive count of 2 encrypts the two ints into an 8-byte block, matching the length
        // byte 0x08 in the header.
        var encodeData = SuperTea.btea(dataInt, 2, intArrayOf(0, 0, 0, basecode))
        var CMD_10 = byteArrayOf(
            0xAA.toByte(),
            0xAA.toByte(),
            0x10.toByte(),
            0x08.toByte()
        )
        CMD_10 += encodeData
        return getSumBytes(CMD_10)
    }

    override fun addPincode(
        devName: String,
        basecode: Int,
        pincode: Int,
        index: Int,
        startTime: Date,
        endTime: Date
    ): ByteArray {
        var calendar = Calendar.getInstance()
        // Adding the zone and DST offset makes the seconds count local wall-clock time rather than
        // UTC; UTC+8 adds 28800 seconds. The offset is the one in effect now, not at startTime or
        // endTime.
        var zoneOffsetMillis = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
        var startTimeInt = ((startTime.getTime() + zoneOffsetMillis) / 1000).toInt()
        var endTimeInt = ((endTime.getTime() + zoneOffsetMillis) / 1000).toInt()
        // The first block pairs the start seconds with the pincode, and the second pairs the
        // constant 1 with the end seconds. They are encrypted separately into two 8-byte blocks,
        // giving the 16-byte payload declared by 0x10.
        var encodeData1 = SuperTea.btea(
            intArrayOf(startTimeInt, pincode),
            2, intArrayOf(0, 0, 0, basecode)
        )
        var encodeData2 = SuperTea.btea(
            intArrayOf(1, endTimeInt),
            2, intArrayOf(0, 0, 0, basecode)
        )
        var CMD_18 = byteArrayOf(
            0xAA.toByte(), 0xAA.toByte(),
            0x18.toByte(),
            0x10.toByte()
        )

        CMD_18 += encodeData1
        CMD_18 += encodeData2
        return CMD_18
    }

    override fun delPincode(devName: String, basecode: Int, pincode: Int, index: Int): ByteArray {
        // A single block pairs 0 with the pincode, encrypted to the 8 bytes declared by length
        // 0x08 under command 0x1A.
        var encodeData = SuperTea.btea(
            intArrayOf(0, pincode),
            2, intArrayOf(0, 0, 0, basecode)
        )
        var CMD_1A = byteArrayOf(
            0xAA.toByte(), 0xAA.toByte(),
            0x1A.toByte(),
            0x08.toByte()
        )

        CMD_1A += encodeData
        return getSumBytes(CMD_1A)
    }

    override fun addRfCard(
        devName: String,
        basecode: Int,
        cardId: Int,
        index: Int,
        startTime: Date,
        endTime: Date
    ): ByteArray {
        var calendar = Calendar.getInstance()
        var zoneOffsetMillis = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
        var startTimeInt = ((startTime.getTime() + zoneOffsetMillis) / 1000).toInt()
        var endTimeInt = ((endTime.getTime() + zoneOffsetMillis) / 1000).toInt()
        // Same two-block layout as addPincode, with the card id in place of the pincode, under
        // command 0x14.
        var encodeData1 = SuperTea.btea(
            intArrayOf(startTimeInt, cardId),
            2, intArrayOf(0, 0, 0, basecode)
        )
        var encodeData2 = SuperTea.btea(
            intArrayOf(1, endTimeInt),
            2, intArrayOf(0, 0, 0, basecode)
        )
        var CMD_14 = byteArrayOf(
            0xAA.toByte(),
            0xAA.toByte(),
            0x14.toByte(),
            0x10.toByte()
        )

        CMD_14 += encodeData1
        CMD_14 += encodeData2
        return CMD_14
    }

    override fun delRfCard(devName: String, basecode: Int, cardId: Int, index: Int): ByteArray {
        // Same single-block layout as delPincode, with the card id, under command 0x16.
        var encodeData = SuperTea.btea(
            intArrayOf(0, cardId),
            2, intArrayOf(0, 0, 0, basecode)
        )
        var CMD_16 = byteArrayOf(
            0xAA.toByte(), 0xAA.toByte(),
            0x16.toByte(),
            0x08.toByte()
        )

        CMD_16 += encodeData
        return getSumBytes(CMD_16)
    }
}
