package com.selnovia.mobile

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.evsatra.shadowsocks.preference.DataStore

/** The app's settings, kept in DataStore.publicStore: the service mode. */
class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = DataStore.publicStore
        addPreferencesFromResource(R.xml.pref_global)
    }
}
