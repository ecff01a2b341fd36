/*
 * Holds the app-wide state that init sets up: the application, a factory for the PendingIntent
 * that opens the given screen, and an optional analytics instance. currentProfile and serviceClass
 * are read again from DataStore on every access, so startService starts whichever service the
 * current service mode names. stopService sends the close broadcast, which a running service turns
 * into stopRunner. init must run before anything reads app or configureIntent, because both are
 * lateinit and updateNotificationChannels already uses app.
 */
package com.evsatra.shadowsocks

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.evsatra.shadowsocks.bg.BaseService
import com.evsatra.shadowsocks.bg.ProxyService
import com.evsatra.shadowsocks.bg.VpnService
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnovia.mobile.R
import kotlin.reflect.KClass

object Core {
    /** The channel of the running service's notification. */
    const val CHANNEL_SERVICE = "service"
    /** The channel that push messages are posted on. */
    const val CHANNEL_PRODUCT = "product"

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var app: Application
    /** Opens the app's main screen, as from the service's notification. */
    lateinit var configureIntent: (Context) -> PendingIntent
    var analytics: FirebaseAnalytics? = null
        private set

    /** The selected profile and its UDP fallback profile, or null when none is selected. */
    val currentProfile: Pair<Profile, Profile?>?
        get() {
            // A profileId that names no stored profile gives null here. After delProfile the id is
            // 0.
            val profile = ProfileManager.getProfile(DataStore.profileId) ?: return null
            // If a fallback id names no stored profile, the second value is null, but the pair
            // itself is still returned.
            return profile to profile.udpFallback?.let { ProfileManager.getProfile(it) }
        }

    /** The service that DataStore.serviceMode names. */
    val serviceClass
        get() = when (DataStore.serviceMode) {
            "proxy" -> ProxyService::class.java
            else -> VpnService::class.java
        }

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. REORDER_TO_FRONT
        // brings an existing instance of the screen forward instead of stacking a new one.
        configureIntent = {
            PendingIntent.getActivity(it, 0, Intent(it, configureClass.java)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE)
        }
        updateNotificationChannels()
    }

    fun setAnalytics(analytics: FirebaseAnalytics?) {
        this.analytics = analytics
    }

    fun updateNotificationChannels() {
        // Channels exist only from API 26. Creating a channel whose id already exists updates its
        // name, so calling this again refreshes the names in the current locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) app.getSystemService(NotificationManager::class.java).createNotificationChannels(listOf(
            NotificationChannel(CHANNEL_SERVICE, app.getText(R.string.service_channel), NotificationManager.IMPORTANCE_LOW),
            NotificationChannel(CHANNEL_PRODUCT, app.getText(R.string.product_channel), NotificationManager.IMPORTANCE_HIGH)))
    }

    /**
     * On API 26 and later this goes through startForegroundService, which obliges the started
     * service to call startForeground.
     */
    fun startService() = ContextCompat.startForegroundService(app, Intent(app, serviceClass))

    /**
     * setPackage limits the broadcast to this app. A service registers its receiver only while it
     * runs, so with no service running nothing reacts.
     */
    fun stopService() = app.sendBroadcast(Intent(BaseService.ACTION_CLOSE).setPackage(app.packageName))
}
