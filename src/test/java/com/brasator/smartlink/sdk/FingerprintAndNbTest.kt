/*
 * Checks the fingerprint commands on the F and C families and the NB IMEI query on the N and D
 * families. Each packet is built and each hand-made reply is parsed under each name in turn.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.MsgId
import com.brasator.smartlink.sdk.model.NbImei
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FingerprintAndNbTest : LockTest("WSL_F1_EE_FF") {
    @Test
    fun fingerprintsOnFAndC() {
        for (name in listOf("WSL_F1_EE_FF", "WSL_C1_EE_FF")) {
            val add = payloadOf(manager.addFingerprint(name, basecode, 4, start, end), 0xDA)
            // The payload holds the index byte, then start and end as big-endian seconds at
            // offsets 1 and 5.
            assertEquals(listOf(4, 1_800_000_000, 1_800_086_400), listOf(add[0].toInt(), add.int(1), add.int(5)))
            assertEquals(listOf<Byte>(4), payloadOf(manager.delFingerprint(name, basecode, 4), 0xDC).toList())
            // This shadows LockTest.parse, so replies are read under the loop's name and not the
            // class's.
            fun parse(packet: ByteArray) = manager.parseBytes(name, basecode, packet)
            // Progress codes 7 and 8 give 100, an unfinished step, while 0 gives 200.
            assertEquals(CmdRspData(name, "addFingerprint", 100, MsgId(ILockCmd.MSG_READY_TO_PRESS_FINGER)), parse(reply(0xDB, 7)))
            assertEquals(CmdRspData(name, "addFingerprint", 100, MsgId(ILockCmd.MSG_ACTION_LEAVE_FINGER)), parse(reply(0xDB, 8)))
            assertEquals(CmdRspData(name, "addFingerprint", 200, MsgId(ILockCmd.MSG_OPERATION_SUCC)), parse(reply(0xDB, 0)))
            assertEquals(CmdRspData(name, "delFingerprint", 300, MsgId(ILockCmd.MSG_ERROR_INDEX_INVALID)), parse(reply(0xDD, 3)))
        }
    }

    @Test
    fun nbImeiOnNAndD() {
        val imei = "861234567890123"
        for (name in listOf("WSL_N1_EE_FF", "WSL_D1_EE_FF")) {
            assertEquals(0, payloadOf(manager.queryNbImei(name), 0x32).size)
            // The reply's payload is the fifteen ASCII codes of the IMEI.
            assertEquals(CmdRspData(name, "queryNbImei", 200, NbImei(imei)),
                manager.parseBytes(name, basecode, reply(0x33, *imei.map { it.code }.toIntArray())))
            // A one-byte payload gives 300.
            assertEquals(CmdRspData(name, "queryNbImei", 300), manager.parseBytes(name, basecode, reply(0x33, 1)))
        }
    }
}
