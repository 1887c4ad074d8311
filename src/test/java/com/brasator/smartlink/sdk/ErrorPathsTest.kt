/*
 * Checks the failure paths shared by all eight name prefixes: replies that can't be read give 404,
 * and commands that a family doesn't support throw NoSuchMethodError.
 */
package com.brasator.smartlink.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ErrorPathsTest {
    private val manager = LockCmdManager()

    @Test
    fun unknownOrShortReplyGives404InEveryFamily() {
        for (name in listOf("WSL_U1", "WSL_N1", "WSL_M1", "WSL_O1", "WSL_F1", "WSL_C1", "WSL_D1", "WSL_A1")) {
            assertEquals(name, 404, manager.parseBytes(name, 1, reply(0x77, 0)).code)
            // Packets of one and two bytes end before any command byte.
            assertEquals(name, 404, manager.parseBytes(name, 1, bytes(0xAA)).code)
            assertEquals(name, 404, manager.parseBytes(name, 1, bytes(0xAA, 0xAA)).code)
        }
    }

    @Test
    fun callsAFamilyLacksThrowNoSuchMethodError() {
        // Each call pairs a family with a command it lacks: login1 on U, the IMEI query on O,
        // fingerprints on D and muting on A.
        assertThrows(NoSuchMethodError::class.java) { manager.login1("WSL_U1", 1) }
        assertThrows(NoSuchMethodError::class.java) { manager.queryNbImei("WSL_O1") }
        assertThrows(NoSuchMethodError::class.java) { manager.addFingerprint("WSL_D1", 1, 1, Date(), Date()) }
        assertThrows(NoSuchMethodError::class.java) { manager.setLockMuteState("WSL_A1", true) }
    }
}
