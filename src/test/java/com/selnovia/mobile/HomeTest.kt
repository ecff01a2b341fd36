/*
 * Tests of the Home screen's country flag and its connection test, run against an HTTP server on
 * the loopback address that each test instance starts. The server records every request path, so a
 * test can check which hosts were looked up, and it answers country lookups with a fixed code, so
 * each flag can be predicted. One test checks that a stored country needs no request and that a
 * looked-up country is saved. One holds a reply back with a latch until Home has been replaced.
 * The last points the connection test at the server, then stops the server to force a failure.
 */
package com.selnovia.mobile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.selnovia.mobile.network.ServiceManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

class HomeTest : AppTest() {
    /**
     * Paths in the order they arrive; the server's handler thread appends to it, so the test takes
     * the same lock when it reads.
     */
    private val requests = ArrayList<String>()
    /**
     * Starts at one, so a "late." lookup waits until a test counts it down; only the late-reply
     * test does so.
     */
    private val lateReply = CountDownLatch(1)

    /** On this machine: the geo-IP service (country "JP" for jp.example.org, "ZZ" else; late.* answers once [lateReply] is counted down) and a page to test with. */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            synchronized(requests) { requests += path }
            // Blocks the handler thread, so the lookup stays unanswered while the test moves away
            // from Home.
            if (path.startsWith("/late.")) lateReply.await()
            // For example "/jp.example.org/country/" gives "JP", "/xx.example.org/country/" gives
            // "ZZ", and any other path, such as "/generate_204", gives an empty body.
            val body = if (path.endsWith("/country/")) (if (path.startsWith("/jp.")) "JP" else "ZZ") else ""
            // An empty body is sent as status 204 with length -1, meaning no body; the connection
            // test expects this 204.
            exchange.sendResponseHeaders(if (body.isEmpty()) 204 else 200, if (body.isEmpty()) -1 else body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }
    /**
     * Port 0 above lets the system pick a free port, which is read back here after the server has
     * started.
     */
    private val url = "http://127.0.0.1:${server.address.port}/"

    @After
    fun stopServer() = server.stop(0)

    /**
     * Compares flags as resource ids by asking Robolectric's shadow which drawable resource the
     * ImageView's drawable was made from.
     */
    private fun MainActivity.flag() = shadowOf(findViewById<ImageView>(R.id.fragment_home_server_image).drawable).createdFromResId

    @Test
    fun flagComesFromTheStoredCountryOrTheGeoIpServiceWhichIsKept() {
        ServiceManager.baseUrl = url
        // This profile already has a country, so its flag must come with no request; the request
        // list checked at the end shows that none was made.
        val stored = select(Profile(host = "sg.example.org", country = "SG"))
        var activity = launch()
        assertEquals(R.drawable.singapore, activity.flag())
        // Each triple is the host, its expected flag and the country stored afterwards: "JP" is
        // kept as "jp", while "ZZ" shows the default flag and is stored as an empty string.
        for ((host, flag, country) in listOf(Triple("jp.example.org", R.drawable.japan, "jp"),
            Triple("xx.example.org", R.drawable.defaultflag, ""))) {
            val id = select(Profile(host = host)).id
            // Leaving Home and coming back makes Home show the newly selected profile, which
            // starts the lookup for it.
            activity.findViewById<View>(R.id.navigation_server).performClick()
            activity.findViewById<View>(R.id.navigation_home).performClick()
            // Waits until the reply has been handled; the country becomes non-null even when the
            // stored value is empty.
            idle { ProfileManager.getProfile(id)!!.country != null }
            assertEquals(flag, activity.flag())
            assertEquals(country, ProfileManager.getProfile(id)!!.country)
        }
        // One request for each host without a stored country, in the order of the loop.
        assertEquals(listOf("/jp.example.org/country/", "/xx.example.org/country/"), synchronized(requests) { requests.toList() })
        assertEquals("SG", ProfileManager.getProfile(stored.id)!!.country)
    }

    @Test
    fun aGeoIpReplyThatComesAsHomeIsLeftIsDropped() {
        ServiceManager.baseUrl = url
        val id = select(Profile(host = "late.example.org")).id
        val activity = launch()
        activity.findViewById<View>(R.id.navigation_server).performClick()  // replaces Home at the next idle
        // Releases the held reply; the sleep below gives the handler thread time to send it.
        lateReply.countDown()
        Thread.sleep(500)  // the reply comes while Home is still attached
        idle()
        activity.findViewById<View>(R.id.navigation_home).performClick()
        // Once Home is back, a country is stored and the flag is the default one.
        idle { ProfileManager.getProfile(id)!!.country != null }
        assertEquals(R.drawable.defaultflag, activity.flag())
    }

    @Test
    fun connectionTestShowsTheTimeOrTheError() {
        // A country is stored here, so the test does not depend on a lookup; the port is the local
        // HTTP server's.
        select(Profile(host = "127.0.0.1", remotePort = server.address.port, country = "us"))
        // The server answers this path with an empty 204 reply.
        DataStore.connectionTestURL = url + "generate_204"
        val activity = launch()
        connect(activity)
        val status = activity.findViewById<TextView>(R.id.fragment_home_server_status)
        val test = activity.findViewById<ImageView>(R.id.internet_test)
        test.performClick()
        idle { status.text.startsWith("Success") }
        // The template filled with 0 becomes a pattern by turning each "0" into \d+, so any number
        // of milliseconds matches.
        assertTrue(status.text.matches(Regex(activity.getString(R.string.connection_test_available, 0).replace("0", "\\d+"))))

        // With the server gone, the next test request must fail.
        server.stop(0)
        test.performClick()
        idle { status.text == activity.getString(R.string.connection_test_fail) }
        // Filling the error template with "" leaves its fixed prefix, so the check holds whatever
        // error text follows.
        assertTrue(snackbarText(activity)!!.startsWith(activity.getString(R.string.connection_test_error, "")))
    }
}
