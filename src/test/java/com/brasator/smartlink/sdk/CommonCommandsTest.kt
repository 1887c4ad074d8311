package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.LockBattery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonCommandsTest : LockTest("WSL_O1_EE_FF") {
    @Test
    fun lockBattery() {
        assertEquals(CmdRspData(name, "queryLockBattery", 200, LockBattery(77)), parse(reply(0xA5, 77)))
        assertEquals(CmdRspData(name, "reportLockBattery", 200, LockBattery(85)), parse(reply(0xC9, 0x0A, 85)))
        assertEquals(404, parse(reply(0xC9, 0x0B, 85)).code)
    }
}
