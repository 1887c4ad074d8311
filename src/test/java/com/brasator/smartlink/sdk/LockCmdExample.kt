/*
 * Drives the SDK as an app would. It first initialises against the local licence server stub.
 * Then, for one O lock and one U lock, it builds each packet, prints it as hex and parses a fixed
 * reply, passing the random from open step one on to step two.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.RandomN
import com.brasator.smartlink.sdk.stubs.LicenceServerStub
import com.brasator.smartlink.sdk.utils.Hex
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/**
 * The SDK as an app uses it, with Robolectric as the Android host: `mvn -B test -Dtest=LockCmdExample`.
 * The app sends each packet over Bluetooth and hands each reply to parseBytes; here the replies are
 * written by hand.
 */
@RunWith(RobolectricTestRunner::class)
class LockCmdExample {
    /**
     * Each pair of hex digits makes one byte, and an odd last digit is dropped.
     */
    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val manager = LockCmdManager()
        // use closes the server once intSdk has answered, and the result is printed, not checked.
        LicenceServerStub().use { server ->
            manager.serverAddress = server.address
            println("intSdk -> ${manager.intSdk(context, context.packageName, "example-key")}")
        }

        val basecode = 12345678
        // Only the clock reply differs by family: 0xD1 for O and 0x11 for U, each with status 0.
        val clockReply = mapOf("WSL_O1_EE_FF" to "aaaad1010026", "WSL_U1_EE_FF" to "aaaa11010066")
        for ((name, clockOk) in clockReply) {
            println("== $name")
            println("queryLockState  ${Hex.encodeHex(manager.queryLockState(name))}")
            println("  reply -> ${manager.parseBytes(name, basecode, hex("aaaac107ffeeddccbbaa0118"))}")
            println("sendOpenLockP1  ${Hex.encodeHex(manager.sendOpenLockP1(name, basecode))}")
            // Status 1 and random 3; the checksum 0x0b is the low byte of AA+AA+B1+02+01+03 =
            // 0x20B.
            val step1 = manager.parseBytes(name, basecode, hex("aaaab10201030b"))
            println("  reply -> $step1")
            println("sendOpenLockP2  ${Hex.encodeHex(manager.sendOpenLockP2(name, basecode, (step1.data as RandomN).randomN))}")
            println("  reply -> ${manager.parseBytes(name, basecode, hex("aaaab3010109"))}")
            // The packet is built from the current time, so it changes on every run.
            println("syncClock       ${Hex.encodeHex(manager.syncClock(name, basecode, Date()))}")
            println("  reply -> ${manager.parseBytes(name, basecode, hex(clockOk))}")
        }
    }
}
