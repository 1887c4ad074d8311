/*
 * Stand-in for the SDK's licence server, for the tests and the example only (compiled with the
 * tests). A licence server's stand-in always refuses: POST /weapp/checkApp answers HTTP 200 with
 * {"code": 403, "msg": "..."} naming the appId read from the request's body. It listens on a
 * free port of 127.0.0.1; point LockCmdManager.serverAddress at `address`.
 */
package com.brasator.smartlink.sdk.stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress

class LicenceServerStub : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val address: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/weapp/checkApp") { exchange ->
            val appId = JSONObject(exchange.requestBody.reader(Charsets.UTF_8).readText()).optString("appId")
            val body = JSONObject().put("code", 403).put("msg", "app $appId has no licence here").toString()
                .toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() {
        server.stop(0)
    }
}
