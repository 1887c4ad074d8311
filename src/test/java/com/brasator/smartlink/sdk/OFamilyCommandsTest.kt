/*
 * Checks the O family's commands. Most payloads carry plain big-endian fields, while login and the
 * admin pincode change are enciphered with SuperTea. Each reply's status byte maps to 200, to 300,
 * or to the progress code 100, with a MsgId.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.IndexUnlockResult
import com.brasator.smartlink.sdk.model.LockState
import com.brasator.smartlink.sdk.model.MsgId
import com.brasator.smartlink.sdk.utils.Hex
import com.brasator.smartlink.sdk.utils.LockUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OFamilyCommandsTest : LockTest("WSL_O1_EE_FF") {
    @Test
    fun login() {
        // As with open step one, login1's second deciphered word must be prime.
        assertTrue(LockUtil.isPrime(decipher(payloadOf(manager.login1(name, basecode), 0xB0), basecode)[1]))
        // randomKeyPair(12345678, 3) gives 12345643 and 12345713; the words were enciphered apart from this code.
        assertEquals("aaaab408e1fe5457f96ff6ebe3", Hex.encodeHex(manager.login2(name, basecode, 3)))
        assertEquals(CmdRspData(name, "login", 200), parse(reply(0xB5, 1)))
        assertEquals(CmdRspData(name, "login", 300), parse(reply(0xB5, 0)))
    }

    @Test
    fun aFamilyLoginReply() {
        val aName = "WSL_A1_EE_FF"
        // A-family names parse the 0xB5 login reply the same way.
        assertEquals(CmdRspData(aName, "login", 200), manager.parseBytes(aName, basecode, reply(0xB5, 1)))
        assertEquals(CmdRspData(aName, "login", 300), manager.parseBytes(aName, basecode, reply(0xB5, 0)))
    }

    @Test
    fun clock() {
        // Unlike the U family, the clock goes out unenciphered, with start as seconds at offset 0.
        assertEquals(1_800_000_000, payloadOf(manager.syncClock(name, basecode, start), 0xD0).int(0))
        assertEquals(CmdRspData(name, "syncClock", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0xD1, 0)))
        assertEquals(CmdRspData(name, "syncClock", 300, MsgId(ILockCmd.MSG_ERROR_TIME_INVALID)), parse(reply(0xD1, 3)))
    }

    @Test
    fun pincodes() {
        // The payload holds the index byte, then the pincode, start and end as big-endian words at
        // offsets 1, 5 and 9.
        val add = payloadOf(manager.addPincode(name, basecode, 654321, 7, start, end), 0xD2)
        assertEquals(7, add[0].toInt())
        assertEquals(listOf(654321, 1_800_000_000, 1_800_086_400), listOf(add.int(1), add.int(5), add.int(9)))
        // Deleting sends only the index byte, and the pincode is not in the payload.
        assertArrayEquals(bytes(7), payloadOf(manager.delPincode(name, basecode, 654321, 7), 0xD4))
        assertEquals(CmdRspData(name, "addPincode", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0xD3, 0)))
        assertEquals(CmdRspData(name, "addPincode", 300, MsgId(ILockCmd.MSG_ERROR_PINCODE_OUT_OF_RANGE)), parse(reply(0xD3, 4)))
        assertEquals(CmdRspData(name, "delPincode", 300, MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)), parse(reply(0xD5, 3)))
    }

    @Test
    fun rfCards() {
        // Only the index, start and end are asserted here, at offsets 0, 1 and 5.
        val add = payloadOf(manager.addRfCard(name, basecode, 0x1234, 9, start, end), 0xD6)
        assertEquals(9, add[0].toInt())
        assertEquals(listOf(1_800_000_000, 1_800_086_400), listOf(add.int(1), add.int(5)))
        assertArrayEquals(bytes(9), payloadOf(manager.delRfCard(name, basecode, 0x1234, 9), 0xD8))
        // Status 7 is a progress message with code 100, not a final result.
        assertEquals(CmdRspData(name, "addRfCard", 100, MsgId(ILockCmd.MSG_READY_TO_SWIPE_CARD)), parse(reply(0xD7, 7)))
        assertEquals(CmdRspData(name, "addRfCard", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0xD7, 0)))
        assertEquals(CmdRspData(name, "delRfCard", 300, MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)), parse(reply(0xD9, 2)))
    }

    @Test
    fun adminPincode() {
        // The payload deciphers under the old pincode to the new pincode and the MAC's last four
        // bytes, 0xCCDDEEFF.
        val packet = payloadOf(manager.changeAdminPincode(name, "AA:BB:CC:DD:EE:FF", 123456, 654321), 0xE0)
        assertArrayEquals(intArrayOf(654321, 0xCCDDEEFF.toInt()), decipher(packet, 123456))
        assertEquals(CmdRspData(name, "changeAdminPincode", 200), parse(reply(0xE1, 0)))
        assertEquals(CmdRspData(name, "changeAdminPincode", 300), parse(reply(0xE1, 1)))
    }

    @Test
    fun lockSwitchAndSound() {
        assertArrayEquals(bytes(1), payloadOf(manager.setLockUnlockState(name, true), 0x3A))
        // Muting on sends 0, where the unlock switch sends 1 for true.
        assertArrayEquals(bytes(0), payloadOf(manager.setLockMuteState(name, true), 0xA8))
        assertEquals(0, payloadOf(manager.queryLockSlotState(name), 0x3C).size)
        assertEquals(0, payloadOf(manager.queryLockUnlockState(name), 0x3E).size)
        // Status 0 followed by value 1 gives 200 and true, while a lone status 2 gives 300 and
        // login off.
        assertEquals(CmdRspData(name, "setLockUnlockState", 200, LockState(true)), parse(reply(0x3B, 0, 1)))
        assertEquals(CmdRspData(name, "setLockUnlockState", 300, MsgId(ILockCmd.MSG_ERROR_LOGIN_STATE_OFF)), parse(reply(0x3B, 2)))
        // Value 0 reads as muted, matching the 0 that is sent for true.
        assertEquals(CmdRspData(name, "setLockMuteState", 200, LockState(true)), parse(reply(0xA9, 0, 0)))
        // Query replies carry only the value: 1 means true and 0 means false.
        assertEquals(CmdRspData(name, "queryLockSlotState", 200, LockState(true)), parse(reply(0x3D, 1)))
        assertEquals(CmdRspData(name, "queryLockUnlockState", 200, LockState(false)), parse(reply(0x3F, 0)))
    }

    @Test
    fun unlockReports() {
        // 1_800_000_000 s is 0x6B49D200
        assertEquals(CmdRspData(name, "reportPincodeResult", 200, IndexUnlockResult(5, start, true)),
            parse(reply(0xC7, 11, 2, 5, 0x6B, 0x49, 0xD2, 0x00)))
        // A kind 12 card report has no index byte, and it comes back with index -1 and false.
        assertEquals(CmdRspData(name, "reportRfCardResult", 200, IndexUnlockResult(-1, start, false)),
            parse(reply(0xC7, 12, 2, 0x6B, 0x49, 0xD2, 0x00)))
    }
}
