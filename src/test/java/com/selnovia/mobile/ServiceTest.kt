/*
 * Tests of starting and stopping the service from Home, with an echo server on the loopback
 * address as the remote end. The traffic test sends 1000 bytes through the tunnel's local port,
 * reads them back, checks Home's rate and total tickers, and checks that stopping stores the
 * counts on the profile. The other tests check that no network or a refused VPN permission starts
 * nothing, that an unreachable server ends in an error, and that changing the service mode rebinds
 * to the other service.
 */
package com.selnovia.mobile

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.text.format.Formatter
import android.widget.ImageView
import android.widget.TextView
import com.evsatra.shadowsocks.bg.BaseService.State
import com.evsatra.shadowsocks.bg.ProxyService
import com.evsatra.shadowsocks.bg.VpnService
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.robinhood.ticker.TickerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread

class ServiceTest : AppTest() {
    /** A server on this machine that sends back what it gets. */
    private val echo = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { server ->
        thread(isDaemon = true) {
            while (true) {
                // close() makes accept throw, which ends this loop.
                val socket = try { server.accept() } catch (e: Exception) { break }
                // Copies input back to output through a 1-byte buffer, so each byte is echoed as
                // soon as it arrives, until the client closes.
                thread(isDaemon = true) { socket.use { it.getInputStream().copyTo(it.getOutputStream(), 1) } }
            }
        }
    }

    @After
    fun closeEcho() = echo.close()

    @Test
    fun connectCarriesTrafficAndDisconnectStoresIt() {
        // With the profile pointing at the echo server, whatever goes through the service comes
        // straight back.
        val profile = select(Profile(name = "Local", host = "127.0.0.1", remotePort = echo.localPort))
        val activity = launch()
        connect(activity)
        assertEquals(activity.getString(R.string.vpn_connected),
            activity.findViewById<TextView>(R.id.fragment_home_server_status).text.toString())
        // The toggle must show the checked state while connected.
        assertTrue(activity.findViewById<ImageView>(R.id.toggle_control).drawableState.contains(android.R.attr.state_checked))

        // Connects to the tunnel's local port as a client of the running service would.
        Socket("127.0.0.1", service(VpnService::class.java).data.tunnel!!.localPort).use {
            it.getOutputStream().write(ByteArray(1000))
            // readNBytes blocks until all 1000 echoed bytes are back, so both counts are complete
            // before the clock is moved.
            it.getInputStream().readNBytes(1000)
        }
        // Moves the main looper's clock by 500 ms so that the first traffic figures are posted.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(500))
        idle()
        // 1000 bytes each way in the 500 ms before the first figures: 2000 bytes a second
        assertEquals(listOf(2000L, 1000L, 1000L).map { Formatter.formatFileSize(activity, it) },
            listOf(R.id.fragment_home_server_current_up, R.id.fragment_home_server_total_up,
            R.id.fragment_home_server_total_down).map { activity.findViewById<TickerView>(it).text })

        activity.tapToggle()
        // Waits until the service has fully stopped, when its counts are saved.
        idle { activity.state == State.Stopped }
        // tx counts bytes sent to the server and rx bytes received from it, 1000 each, stored on
        // the profile.
        assertEquals(1000L to 1000L, ProfileManager.getProfile(profile.id)!!.let { it.tx to it.rx })
    }

    @Test
    fun noNetworkStartsNothing() {
        select(Profile(host = "127.0.0.1", remotePort = echo.localPort))
        val activity = launch()
        // Both an inactive default network and missing network info are set, so the app sees no
        // network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        activity.tapToggle()
        assertEquals(activity.getString(R.string.no_internet), snackbarText(activity))
        // Neither service may have been started.
        assertEquals(emptyList<Intent>(), startedServices())
    }

    @Test
    fun refusedPermissionStartsNothing() {
        select(Profile(host = "127.0.0.1", remotePort = echo.localPort))
        val activity = launch()
        activity.tapToggle()
        // Answers the VPN consent request as if the user cancelled it.
        activity.answerVpnRequest(Activity.RESULT_CANCELED)
        assertEquals(activity.getString(R.string.vpn_permission_denied), snackbarText(activity))
        assertEquals(emptyList<Intent>(), startedServices())
    }

    @Test
    fun unreachableServerEndsInError() {
        // Binding and then closing gives a port with nothing listening, so the connection is
        // refused.
        val closed = ServerSocket(0).apply { close() }.localPort
        select(Profile(host = "127.0.0.1", remotePort = closed))
        val activity = launch()
        activity.tapToggle()
        activity.answerVpnRequest(Activity.RESULT_OK)
        // Runs the started service, so the connection is attempted and fails.
        runServices()
        idle { activity.state == State.Stopped }
        // The error template filled with "" leaves its fixed prefix, so the check holds whatever
        // message follows.
        assertTrue(snackbarText(activity)!!.startsWith(activity.getString(R.string.vpn_error, "")))
    }

    @Test
    fun serviceModeChangeReconnectsToThatService() {
        select(Profile(host = "127.0.0.1", remotePort = echo.localPort))
        val activity = launch()
        // At launch the activity is bound to VpnService, with one callback registered.
        assertEquals(1, service(VpnService::class.java).data.callbacks.size)
        DataStore.serviceMode = "proxy"
        idle()
        assertEquals(0 to 1, service(VpnService::class.java).data.callbacks.size to service(ProxyService::class.java).data.callbacks.size)
        activity.tapToggle()
        // The toggle must then start ProxyService alone.
        assertEquals(listOf(ProxyService::class.java.name), startedServices().map { it.component!!.className })
    }
}
