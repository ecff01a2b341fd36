/*
 * Loads a profile by id and lets a preference screen edit its fields through
 * DataStore.publicStore. The fragment binds its preferences to that store, gives the plugin
 * preference a browsable editor, and copies a browsed file's URI into the plugin field. On every
 * pause, deserialize is called on the profile before updateProfile saves it.
 */
package com.selnovia.mobile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.google.android.material.snackbar.Snackbar
import com.selnovia.mobile.utils.BrowsableEditTextPreferenceDialogFragment
import com.selnovia.mobile.utils.IconListPreference

/**
 * The profile editor, opened with the profile's id in [EXTRA_PROFILE_ID]. Its fields show what
 * Profile.serialize() put into DataStore.publicStore; leaving the screen saves them to the profile.
 */
class ProfileConfigActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_PROFILE_ID = "com.github.shadowsocks.EXTRA_PROFILE_ID"
    }

    class ProfileConfigFragment : PreferenceFragmentCompat() {
        companion object {
            private const val REQUEST_BROWSE = 1
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Set before addPreferencesFromResource, so the inflated preferences read and write
            // publicStore instead of shared preferences.
            preferenceManager.preferenceDataStore = DataStore.publicStore
            addPreferencesFromResource(R.xml.pref_profile)
            findPreference<IconListPreference>(Profile.Key.route)!!.summaryFormat = getString(R.string.route_custom)
        }

        override fun onDisplayPreferenceDialog(preference: Preference) {
            // Any other key keeps the stock dialog.
            if (preference.key != Profile.Key.plugin) return super.onDisplayPreferenceDialog(preference)
            BrowsableEditTextPreferenceDialogFragment().apply {
                setKeyArgument(preference.key)
                // The dialog finds its preference through this target fragment; REQUEST_BROWSE is
                // the code that onActivityResult below accepts.
                setTargetFragment(this@ProfileConfigFragment, REQUEST_BROWSE)
            }.show(parentFragmentManager, preference.key)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_BROWSE) return super.onActivityResult(requestCode, resultCode, data)
            val uri = data?.data
            // A cancelled pick, or a result without a URI, leaves the plugin text unchanged.
            if (resultCode == Activity.RESULT_OK && uri != null) {
                findPreference<EditTextPreference>(Profile.Key.plugin)!!.text = uri.toString()
            }
        }
    }

    private var profile: Profile? = null

    fun makeSnackbar(text: CharSequence) = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no profile matches the id (-1 if the extra is absent), the activity finishes before
        // any fragment is added.
        profile = ProfileManager.getProfile(intent.getLongExtra(EXTRA_PROFILE_ID, -1))
        if (profile == null) return finish()
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, which replacing would discard for a new one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, ProfileConfigFragment()).commit()
    }

    override fun onPause() {
        super.onPause()
        // Skips saving when no profile was loaded.
        profile?.let {
            it.deserialize()
            ProfileManager.updateProfile(it)
        }
    }
}
