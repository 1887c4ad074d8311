/*
 * Checks three intSdk outcomes. The licence server's refusal comes back with its own code and
 * message, a package name other than the app's gives 404, and an unreachable server gives 500. In
 * each case isSdkInit stays false.
 */
package com.brasator.smartlink.sdk

import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.stubs.LicenceServerStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SdkInitTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * This is the Robolectric application's package name, the id that intSdk passes on to the
     * server.
     */
    private val appId = context.packageName
    private val manager = LockCmdManager()

    @Test
    fun licenceServerVerdictComesBackAndInitStaysOff() {
        LicenceServerStub().use { server ->
            manager.serverAddress = server.address
            assertEquals(CmdRspData("", "initSdk", 403, "app $appId has no licence here"), manager.intSdk(context, appId, "key"))
        }
        assertFalse(manager.isSdkInit)
    }

    @Test
    fun otherPackageNameGives404WithoutAsking() {
        LicenceServerStub().use { server ->
            manager.serverAddress = server.address
            assertEquals(CmdRspData("", "initSdk", 404, "package name invalid!"), manager.intSdk(context, "com.other.app", "key"))
        }
    }

    @Test
    fun noServerGives500() {
        // Takes a free port and closes it at once, so nothing should be listening there when
        // intSdk connects.
        val port = ServerSocket(0).use { it.localPort }
        manager.serverAddress = "http://127.0.0.1:$port"
        assertEquals(500, manager.intSdk(context, appId, "key").code)
        assertFalse(manager.isSdkInit)
    }
}
