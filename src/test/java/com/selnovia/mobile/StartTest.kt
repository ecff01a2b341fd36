/*
 * Tests of what happens at start: the server list published under the remote config key "server"
 * is imported into the database without duplicates, a config without that key imports nothing,
 * onResume is logged through analytics, and push messages that carry notification fields are
 * posted on the "product" channel. The ss and vmess helpers build share links for a given host.
 */
package com.selnovia.mobile

import android.app.NotificationManager
import android.os.Bundle
import android.util.Base64
import com.evsatra.shadowsocks.Core
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnovia.mobile.service.MyFCMService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    private fun ss(host: String) = "ss://" + Base64.encodeToString("aes-256-gcm:pw".toByteArray(), Base64.NO_WRAP) + "@$host:8388#$host"
    /**
     * The link is the Base64 of a JSON object that names the host both as ps and as add, with port
     * 443.
     */
    private fun vmess(host: String) = "vmess://" + Base64.encodeToString("""{"ps":"$host","add":"$host","port":"443","id":"id"}""".toByteArray(), Base64.NO_WRAP)

    /** Starts MainActivity, waits for its remote server list to give [expected] hosts, and closes it. */
    private fun start(expected: Int) {
        launch()
        // Waits until the stored hosts reach the expected count.
        idle { hosts().size == expected }
        // Closing the activities lets the next call start MainActivity again from the beginning.
        destroyActivities()
    }

    @Test
    fun remoteServersAreStoredOnce() {
        FirebaseRemoteConfig.publish(mapOf("server" to "${ss("a.example.org")},${vmess("b.example.org")}"))
        start(2)
        FirebaseRemoteConfig.publish(mapOf("server" to "${ss("a.example.org")},${vmess("b.example.org")},${ss("c.example.org")}"))
        // The second list repeats a and b, so only c is added: 3 stored hosts, not 5.
        start(3)
        assertEquals(listOf("a.example.org", "b.example.org", "c.example.org"), hosts())
    }

    @Test
    fun noRemoteServerListImportsNothing() {
        FirebaseRemoteConfig.publish(mapOf("other" to ss("a.example.org")))
        launch()
        // A fixed wait, since no change in the stored hosts is expected to signal the end.
        Thread.sleep(500)
        assertEquals(emptyList<String>(), hosts())
    }

    @Test
    fun resumeIsLogged() {
        val activity = launch()
        val analytics = FirebaseAnalytics.getInstance(activity)
        // Core.analytics must be the same instance that getInstance returns for the activity.
        assertSame(analytics, Core.analytics)
        // The last logged event must be named "ACTIVITY" and carry "ONRESUME" as its "Status"
        // parameter.
        assertEquals("ACTIVITY" to "ONRESUME", analytics.events.last().let { it.first to it.second!!.getString("Status") })
    }

    /**
     * Creates MyFCMService and passes it a RemoteMessage built from a Bundle of string pairs.
     */
    private fun receive(vararg data: Pair<String, String>) = Robolectric.buildService(MyFCMService::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))

    @Test
    fun pushNotificationIsPostedOnTheProductChannel() {
        val manager = app.getSystemService(NotificationManager::class.java)
        // A message with only data fields must post no notification.
        receive("offer" to "data only")
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // The gcm.n.* keys carry the notification's title and body.
        receive("gcm.n.title" to "Sale", "gcm.n.body" to "Half price", "gcm.n.e" to "1")
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("product", notification.channelId)
        assertEquals("Sale" to "Half price", shadowOf(notification).contentTitle to shadowOf(notification).contentText)
        // The "product" channel must exist once a notification has been posted on it.
        assertEquals("product", manager.getNotificationChannel("product").id)
    }
}
