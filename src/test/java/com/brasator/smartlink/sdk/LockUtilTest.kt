/*
 * Checks device names against lock models in both directions, and the names and value that one MAC
 * yields.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.utils.LockUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class LockUtilTest {
    private val mac = "AA:BB:CC:DD:EE:FF"

    @Test
    fun everyPrefixsModelReadsBackFromItsName() {
        for (model in listOf(3, 13, 23, 33, 43, 53, 63, 73)) {
            val name = LockUtil.getDevName(model, mac)
            assertEquals(name, model, LockUtil.getLockModelByName(name))
        }
        // Model 13 gets the WSL_H3 prefix and the MAC's last two bytes.
        assertEquals("WSL_H3_EE_FF", LockUtil.getDevName(13, mac))
    }

    @Test
    fun namesAndValueFromOneMac() {
        assertEquals("WSL_O1_EE_FF", LockUtil.getMacName(mac, "WSL_O1xyz"))
        assertEquals("GW_EEFF", LockUtil.getGatewayName(mac, "GW_"))
        // The MAC's last four bytes form one big-endian Int, which is negative because 0xCC has
        // its high bit set.
        assertEquals(0xCCDDEEFF.toInt(), LockUtil.getMacIntValue(mac))
    }
}
