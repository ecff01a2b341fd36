package com.evsatra.shadowsocks.preference

import com.evsatra.shadowsocks.database.PrivateDatabase

object DataStore {
    val publicStore = RoomPreferenceDataStore { PrivateDatabase.kvPairDao }

    /** The selected profile; 0 when none is. */
    var profileId: Long
        get() = publicStore.getLong("profileId", 0)
        set(value) = publicStore.putLong("profileId", value)

    /** "vpn" or "proxy": the service that a connect starts. */
    var serviceMode: String
        get() = publicStore.getString("serviceMode", null) ?: "vpn"
        set(value) = publicStore.putString("serviceMode", value)

    /** The page that the connection test requests. */
    var connectionTestURL: String
        get() = publicStore.getString("connectionTestURL", null) ?: "https://www.google.com/generate_204"
        set(value) = publicStore.putString("connectionTestURL", value)
}
