package com.selnovia.mobile

import android.os.Bundle
import android.view.View
import androidx.preference.PreferenceFragmentCompat
import com.evsatra.shadowsocks.preference.DataStore

/** The app's settings, kept in DataStore.publicStore: the service mode. */
class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = DataStore.publicStore
        addPreferencesFromResource(R.xml.pref_global)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // it is added over the Me screen, which it hides
        view.setBackgroundResource(android.R.color.background_light)
        view.isClickable = true
    }
}
