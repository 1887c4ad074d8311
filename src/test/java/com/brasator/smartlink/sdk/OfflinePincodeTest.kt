/*
 * Checks that genOfflinePincode refuses with 404 before init. After init, it must give the same
 * code for the same inputs, reading the end time only to the minute, and a new code when the type,
 * the basecode or the minute changes.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.OfflinePincode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OfflinePincodeTest {
    private val name = "WSL_O1_EE_FF"
    private val mac = "AA:BB:CC:DD:EE:FF"
    private val start = Date(1_800_000_000_000L)
    private val end = Date(1_800_086_400_000L)

    @Test
    fun pincodeComesOnlyAfterInitAndFollowsEveryInput() {
        val manager = LockCmdManager()
        assertEquals(CmdRspData("", "initSdk", 404, "sdk not init!"),
            manager.genOfflinePincode(name, mac, 12345678, 1, start, end))

        // Setting the flag directly skips the licence server.
        manager.isSdkInit = true
        fun pincode(basecode: Int, pwdType: Int, endTime: Date): Int {
            val rsp = manager.genOfflinePincode(name, mac, basecode, pwdType, start, endTime)
            assertEquals(200, rsp.code)
            return (rsp.data as OfflinePincode).password
        }
        val code = pincode(12345678, 1, end)
        assertEquals(code, pincode(12345678, 1, Date(end.time)))
        // 1_800_086_400 s falls on a whole minute, so 30 s later is still that minute and 60 s
        // later is the next one.
        assertEquals(code, pincode(12345678, 1, Date(end.time + 30_000)))
        assertNotEquals(code, pincode(12345678, 1, Date(end.time + 60_000)))
        assertNotEquals(code, pincode(12345678, 2, end))
        assertNotEquals(code, pincode(12345679, 1, end))
    }
}
