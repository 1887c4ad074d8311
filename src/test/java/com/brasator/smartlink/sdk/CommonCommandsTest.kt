/*
 * Checks the commands that every family shares, on a U lock. Each built packet must have a valid
 * header, length and checksum and the expected payload. Each hand-made reply must parse into
 * CmdRspData, with 200 on success and 300 on a failed or short reply.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.LockBattery
import com.brasator.smartlink.sdk.model.LockState
import com.brasator.smartlink.sdk.model.RandomN
import com.brasator.smartlink.sdk.utils.Hex
import com.brasator.smartlink.sdk.utils.LockUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonCommandsTest : LockTest("WSL_U1_EE_FF") {
    @Test
    fun lockState() {
        assertEquals(0, payloadOf(manager.queryLockState(name), 0xC0).size)
        // The MAC arrives last byte first and reads back as AA:BB:CC:DD:EE:FF, and the trailing 1
        // gives true.
        assertEquals(CmdRspData(name, "queryLockState", 200, LockState(true, "AA:BB:CC:DD:EE:FF")),
            parse(reply(0xC1, 0xFF, 0xEE, 0xDD, 0xCC, 0xBB, 0xAA, 1)))
        // Only three MAC bytes: a short state reply gives 300, not 404.
        assertEquals(CmdRspData(name, "queryLockState", 300), parse(reply(0xC1, 0xFF, 0xEE, 0xDD)))
    }

    @Test
    fun lockBattery() {
        assertEquals(0, payloadOf(manager.queryLockBattery(name), 0xA4).size)
        assertEquals(CmdRspData(name, "queryLockBattery", 200, LockBattery(77)), parse(reply(0xA5, 77)))
        assertEquals(CmdRspData(name, "reportLockBattery", 200, LockBattery(85)), parse(reply(0xC9, 0x0A, 85)))
        // The byte after 0xC9 picks the report, and 0x0B gives 404 here.
        assertEquals(404, parse(reply(0xC9, 0x0B, 85)).code)
    }

    @Test
    fun bindAndUnbind() {
        // the basecode least significant byte first, then the manager id enciphered under the lock id
        assertEquals("4e61bc00954147fe", Hex.encodeHex(payloadOf(manager.sendBindLock(name, 1001, 2002, basecode), 0xC2)))
        // Unbind sends the same payload as bind, and only the command byte differs.
        assertEquals("4e61bc00954147fe", Hex.encodeHex(payloadOf(manager.sendUnbindLock(name, 1001, 2002, basecode), 0xC4)))
        // Result byte 1 gives 200 and LockState(true), and 0 gives 300 and LockState(false), for
        // bind and unbind alike.
        assertEquals(CmdRspData(name, "sendBindLock", 200, LockState(true)), parse(reply(0xC3, 1)))
        assertEquals(CmdRspData(name, "sendBindLock", 300, LockState(false)), parse(reply(0xC3, 0)))
        assertEquals(CmdRspData(name, "sendUnbindLock", 200, LockState(true)), parse(reply(0xC5, 1)))
        assertEquals(CmdRspData(name, "sendUnbindLock", 300, LockState(false)), parse(reply(0xC5, 0)))
    }

    @Test
    fun opening() {
        // Step one's payload, deciphered under the basecode, must carry a prime as its second
        // word.
        assertTrue(LockUtil.isPrime(decipher(payloadOf(manager.sendOpenLockP1(name, basecode), 0xB0), basecode)[1]))
        val step1 = parse(reply(0xB1, 1, 3))
        assertEquals(CmdRspData(name, "sendOpenLockP1", 200, RandomN(3)), step1)
        val step2 = manager.sendOpenLockP2(name, basecode, (step1.data as RandomN).randomN)
        // This is the same payload that the O family's login2 builds for basecode 12345678 and
        // random 3.
        assertEquals("e1fe5457f96ff6eb", Hex.encodeHex(payloadOf(step2, 0xB2)))
        // the random byte is a count, read unsigned: a negative one would leave step two searching for ever
        val high = parse(reply(0xB1, 1, 0xC8))
        assertEquals(CmdRspData(name, "sendOpenLockP1", 200, RandomN(200)), high)
        // A random of 200 still yields an eight-byte step two.
        assertEquals(8, payloadOf(manager.sendOpenLockP2(name, basecode, (high.data as RandomN).randomN), 0xB2).size)
        // with a basecode that is a multiple of six, the prime just above it is the first upper key
        assertArrayEquals(intArrayOf(0, 12345709), decipher(payloadOf(manager.sendOpenLockP2(name, 12345708, 1), 0xB2), 12345701))
        // Status 0 gives 300 and no RandomN.
        assertEquals(CmdRspData(name, "sendOpenLockP1", 300), parse(reply(0xB1, 0, 3)))
        assertEquals(CmdRspData(name, "sendOpenLockP2", 200), parse(reply(0xB3, 1)))
        assertEquals(CmdRspData(name, "sendOpenLockP2", 300), parse(reply(0xB3, 0)))
    }
}
