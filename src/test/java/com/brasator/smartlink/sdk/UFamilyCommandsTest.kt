/*
 * Checks the U family, whose command payloads are SuperTea words under the basecode. Each test
 * deciphers a built packet to check its fields. Unlock reports are built by enciphering the id and
 * date words the way the lock does.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.MsgId
import com.brasator.smartlink.sdk.model.PincodeUnlockResult
import com.brasator.smartlink.sdk.model.RfCardUnlockResult
import com.brasator.smartlink.sdk.utils.SuperTea
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UFamilyCommandsTest : LockTest("WSL_U1_EE_FF") {
    @Test
    fun clock() {
        // Only the fields down to seconds are set, and the milliseconds stay as they are now.
        val time = Calendar.getInstance().apply { set(2027, Calendar.MARCH, 5, 8, 7, 9) }.time
        val words = decipher(payloadOf(manager.syncClock(name, basecode, time), 0x10), basecode)
        // day, month, year in two bytes; then the check byte (the others' sum), second, minute, hour
        assertEquals(bytes(5, 3, 27, 20, 79, 9, 7, 8).toList(),
            ByteBuffer.allocate(8).putInt(words[0]).putInt(words[1]).array().toList())
        assertEquals(CmdRspData(name, "syncClock", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0x11, 0)))
        assertEquals(CmdRspData(name, "syncClock", 300, MsgId(ILockCmd.MSG_OPERATION_FAIL)), parse(reply(0x11, 1)))
    }

    @Test
    fun pincodes() {
        val add = manager.addPincode(name, basecode, 654321, 7, start, end)
        // The length byte 0x10 counts the two eight-byte enciphered blocks, and nothing follows
        // them.
        assertEquals(20, add.size)
        assertArrayEquals(bytes(0xAA, 0xAA, 0x18, 0x10), add.copyOf(4))
        // The first block holds the start seconds and the pincode, and the second holds 1 and the
        // end seconds.
        assertArrayEquals(intArrayOf(1_800_000_000, 654321), decipher(add.copyOfRange(4, 12), basecode))
        assertArrayEquals(intArrayOf(1, 1_800_086_400), decipher(add.copyOfRange(12, 20), basecode))
        // Deleting enciphers 0 and the pincode, and index 7 doesn't show in the words.
        assertArrayEquals(intArrayOf(0, 654321), decipher(payloadOf(manager.delPincode(name, basecode, 654321, 7), 0x1A), basecode))
        // For every U command here, status 0 gives 200, and 1 gives 300 with MSG_OPERATION_FAIL.
        assertEquals(CmdRspData(name, "addPincode", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0x19, 0)))
        assertEquals(CmdRspData(name, "delPincode", 300, MsgId(ILockCmd.MSG_OPERATION_FAIL)), parse(reply(0x1B, 1)))
    }

    @Test
    fun rfCards() {
        val add = manager.addRfCard(name, basecode, 0x1234, 9, start, end)
        assertEquals(20, add.size)
        assertArrayEquals(bytes(0xAA, 0xAA, 0x14, 0x10), add.copyOf(4))
        // The layout is the same as for pincodes, with the card id in the pincode's place.
        assertArrayEquals(intArrayOf(1_800_000_000, 0x1234), decipher(add.copyOfRange(4, 12), basecode))
        assertArrayEquals(intArrayOf(1, 1_800_086_400), decipher(add.copyOfRange(12, 20), basecode))
        assertArrayEquals(intArrayOf(0, 0x1234), decipher(payloadOf(manager.delRfCard(name, basecode, 0x1234, 9), 0x16), basecode))
        assertEquals(CmdRspData(name, "addRfCard", 300, MsgId(ILockCmd.MSG_OPERATION_FAIL)), parse(reply(0x15, 1)))
        assertEquals(CmdRspData(name, "delRfCard", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0x17, 0)))
    }

    /** A report as the lock sends it: the id word and the date word (yy MM dd HH) enciphered, then minute, a spare byte, result. */
    private fun report(kind: Int, idWord: Int, result: Int): ByteArray {
        // Year 26, month 12, day 16 and hour 10 take one byte each, from high to low.
        val date = (26 shl 24) or (12 shl 16) or (16 shl 8) or 10
        // btea's output, last word first, goes into the reply as is, as eight bytes.
        val enciphered = SuperTea.btea(intArrayOf(date, idWord), 2, intArrayOf(0, 0, 0, basecode))
        return reply(0xC7, kind, *enciphered.map { it.toInt() }.toIntArray(), 42, 0, result)
    }

    private fun assertTime(time: Date) {
        val calendar = Calendar.getInstance().apply { this.time = time }
        // Month 12 reads back as Calendar.DECEMBER, which is 11, and the two-digit year 26 reads
        // back as 2026.
        assertEquals(listOf(2026, Calendar.DECEMBER, 16, 10, 42),
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { calendar[it] })
    }

    @Test
    fun unlockReports() {
        // Kind 4 is a card report, and kind 3 is a pincode report.
        val card = parse(report(4, 0x12345678, 1))
        assertEquals("reportRfCardResult", card.cmd)
        val cardResult = card.data as RfCardUnlockResult
        // Result 1 gives isValid true, while the pincode report's 0 gives false.
        assertEquals(listOf(0x12345678, true), listOf(cardResult.cardId, cardResult.isValid))
        assertTime(cardResult.time)
        // a card id with its high bit set reads as the same 32 bits
        assertEquals(0x87654321.toInt(), (parse(report(4, 0x87654321.toInt(), 1)).data as RfCardUnlockResult).cardId)

        // the pincode's bytes come least significant first
        val pincode = parse(report(3, Integer.reverseBytes(654321), 0))
        assertEquals("reportPincodeResult", pincode.cmd)
        val pincodeResult = pincode.data as PincodeUnlockResult
        assertEquals(listOf(654321, false), listOf(pincodeResult.pincode, pincodeResult.isValid))
        assertTime(pincodeResult.time)
    }
}
