/*
 * Tests of the Me screen, reached by tapping its tab. The settings card opens SettingsFragment,
 * whose service mode preference must write DataStore and move the binding to the matching service,
 * and back then returns to Me. The share card must start a chooser wrapping a send intent.
 */
package com.selnovia.mobile

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.evsatra.shadowsocks.bg.ProxyService
import com.evsatra.shadowsocks.bg.VpnService
import com.evsatra.shadowsocks.preference.DataStore
import com.selnovia.mobile.widget.CustomSimpleMenuPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MeTest : AppTest() {
    private fun meScreen() = launch().apply { tap(R.id.navigation_me) }

    @Test
    fun settingsChangeTheServiceModeAndBackReturnsToMe() {
        val activity = meScreen()
        assertEquals(Typeface.BOLD, activity.findViewById<TextView>(R.id.settings).typeface.style)
        activity.tap(R.id.settings_card)
        val settings = activity.supportFragmentManager.findFragmentById(R.id.main_container) as SettingsFragment
        val mode = settings.findPreference<CustomSimpleMenuPreference>("serviceMode")!!
        assertEquals(activity.getString(R.string.service_mode_vpn), mode.summary)
        // Changing the value must reach DataStore and move the binding from VpnService to
        // ProxyService.
        mode.value = "proxy"
        idle()
        assertEquals("proxy", DataStore.serviceMode)
        // Counts of registered callbacks: none left on VpnService and one on ProxyService.
        assertEquals(0 to 1, service(VpnService::class.java).data.callbacks.size to service(ProxyService::class.java).data.callbacks.size)

        // Back must pop the settings screen and show Me again.
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is MeFragment)
    }

    @Test
    fun shareStartsAChooserWithTheShareText() {
        val activity = meScreen()
        activity.findViewById<View>(R.id.share_card).performClick()
        // The started intent is the chooser; the send intent it offers is carried in its
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to activity.getString(R.string.share_message), send.action to send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
