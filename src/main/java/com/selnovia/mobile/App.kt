/*
 * Initializes Core with MainActivity, then starts crash reporting, and refreshes Core's
 * notification channels whenever the device configuration changes.
 */
package com.selnovia.mobile

import android.app.Application
import android.content.res.Configuration

import com.evsatra.shadowsocks.Core
import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

class App : Application() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.updateNotificationChannels()
    }

    override fun onCreate() {
        super.onCreate()
        Core.init(this, MainActivity::class)
        Fabric.with(this, Crashlytics())
    }
}
