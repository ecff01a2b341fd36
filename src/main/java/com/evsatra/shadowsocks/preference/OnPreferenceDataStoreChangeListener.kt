/*
 * Callback that RoomPreferenceDataStore calls with the key after each change.
 */
package com.evsatra.shadowsocks.preference

import androidx.preference.PreferenceDataStore

interface OnPreferenceDataStoreChangeListener {
    fun onPreferenceChanged(store: PreferenceDataStore, key: String)
}
