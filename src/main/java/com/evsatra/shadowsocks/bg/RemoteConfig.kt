package com.evsatra.shadowsocks.bg

import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfig {
    /** Fetches and activates the remote config: the config, and whether the fetch succeeded. */
    fun fetch(): Pair<FirebaseRemoteConfig, Boolean> {
        val config = FirebaseRemoteConfig.getInstance()
        return try {
            Tasks.await(config.fetchAndActivate())
            config to true
        } catch (e: Exception) {
            config to false
        }
    }
}
