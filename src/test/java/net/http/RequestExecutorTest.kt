/*
 * Sends a PhoneCodeRequest through RequestExecutor to a local HTTP server and checks that the
 * reply is parsed into a typed HttpResult. Each test starts the server on a free port and points
 * the shayla.server property at it. The server records every path and answers with a request_id
 * built from the region, phone and source it received, so the parsed id shows which parameters
 * reached it.
 */
package net.http

import base.network.http.response.HttpResult
import com.galleza.shayla.entity.PhoneCodeRequest
import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class RequestExecutorTest {

    class PhoneCodeReply(@SerializedName("request_id") val requestId: String?)

    private lateinit var server: HttpServer
    private val paths = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            paths += exchange.requestURI.path
            // The raw query is split on & and each part at its first =, then the values are
            // URL-decoded; a part with no = would fail the destructuring. For
            // region=86&phone=13800000000&source=login the id is 86-13800000000-login.
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = it.split('=', limit = 2)
                k to URLDecoder.decode(v, "UTF-8")
            }
            val body = """{"dm_error":0,"error_msg":"","request_id":"${query["region"]}-${query["phone"]}-${query["source"]}"}"""
                    .toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("shayla.server", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        // Clearing the property keeps later tests from aiming at this stopped server.
        System.clearProperty("shayla.server")
        server.stop(0)
    }

    @Test
    fun paramEntityGoesOverHttpAndParsesIntoModel() {
        val request = PhoneCodeRequest(region = "86", secret = "s", phone = "13800000000", source = "login")
        var result: HttpResult<PhoneCodeReply>? = null
        RequestExecutor.getInstance(RuntimeEnvironment.getApplication())
                .request(request, HttpResult(PhoneCodeReply::class.java), null, 0)
                .subscribe { result = it }
        // Polls for up to five seconds, idling the main looper each round, so a result delivered
        // there can arrive.
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }

        // Only paths under /api/user_account/ are compared, so other requests to this server do
        // not count; exactly one such call is expected.
        assertEquals(listOf("/api/user_account/phone_code"), paths.filter { it.startsWith("/api/user_account/") })
        val r = result!!
        assertTrue(r.isSuccess)
        assertEquals(0, r.errorCode)
        assertEquals("86-13800000000-login", r.resultEntity.requestId)
    }
}
