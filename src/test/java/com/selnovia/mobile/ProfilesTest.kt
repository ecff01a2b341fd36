/*
 * Tests of the server list and the profile editor. The list tests create profiles through
 * ProfileManager, open the server tab and read names from the RecyclerView's row views. swipe()
 * calls the ItemTouchHelper's callback directly instead of dragging. The editor tests build
 * ProfileConfigActivity with a profile id extra, change preferences and read the stored profile
 * back only after the activity is destroyed, the point at which they expect the fields to be
 * saved.
 */
package com.selnovia.mobile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.selnovia.mobile.utils.IconListPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ProfilesTest : AppTest() {
    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.list)
    /**
     * Only rows laid out as children are read, so the checks depend on every profile fitting on
     * screen.
     */
    private fun MainActivity.names() = (0 until list().childCount).map {
        list().getChildAt(it).findViewById<TextView>(R.id.profile_name).text.toString() }

    private fun MainActivity.swipe(position: Int) {
        // Takes the first item decoration to be the ItemTouchHelper, so the list must have it
        // attached as its first decoration.
        val helper = list().getItemDecorationAt(0) as ItemTouchHelper
        // mCallback is a private field of ItemTouchHelper read by reflection; onSwiped with START
        // acts like a swipe towards the start edge.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        (callback.get(helper) as ItemTouchHelper.Callback).onSwiped(list().findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.START)
        // Lets the removal and its snackbar run.
        idle()
    }

    @Test
    fun serversAreListedAndATapSelectsOneForHome() {
        ProfileManager.createProfile(Profile(name = "One", host = "one.example.org", country = "us"))
        val two = ProfileManager.createProfile(Profile(name = "Two", host = "two.example.org", country = "us"))
        val activity = launch()
        activity.tap(R.id.navigation_server)
        // Rows appear in the order the profiles were created.
        assertEquals(listOf("One", "Two"), activity.names())
        // Tapping the second row must make "Two" the selected profile.
        activity.list().getChildAt(1).performClick()
        assertEquals(two.id, DataStore.profileId)
        activity.tap(R.id.navigation_home)
        assertEquals("Two", activity.findViewById<TextView>(R.id.fragment_home_server_name).text.toString())
    }

    @Test
    fun swipeRemovesUnlessUndone() {
        ProfileManager.createProfile(Profile(name = "One", host = "one.example.org"))
        ProfileManager.createProfile(Profile(name = "Two", host = "two.example.org"))
        val activity = launch()
        activity.tap(R.id.navigation_server)
        activity.swipe(0)
        // The plural string for one removed profile.
        assertEquals(activity.resources.getQuantityString(R.plurals.removed, 1, 1), snackbarText(activity))
        // The snackbar action undoes the removal, so both rows and both stored profiles stay.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        assertEquals(listOf("One", "Two"), activity.names())
        assertEquals(2, ProfileManager.getAllProfiles().size)

        activity.swipe(0)
        // Advancing the main looper by 5 seconds lets the snackbar time out, after which the
        // removal must also reach the database.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("Two"), activity.names())
        assertEquals(listOf("Two"), ProfileManager.getAllProfiles().map { it.name })
    }

    /**
     * Builds an editor activity for the given profile id without running its lifecycle; callers
     * call setup().
     */
    private fun editor(id: Long) = Robolectric.buildActivity(ProfileConfigActivity::class.java,
        Intent(app, ProfileConfigActivity::class.java).putExtra(ProfileConfigActivity.EXTRA_PROFILE_ID, id))

    @Test
    fun editorShowsTheNewProfileAndSavesItsFields() {
        // The route and IPv6 values of the selected profile are expected in the new profile, as
        // the route summary and the switch show.
        select(Profile(name = "Base", host = "base.example.org", route = "bypass-lan", ipv6 = true, country = "us"))
        val activity = launch()
        activity.tap(R.id.navigation_add)
        activity.findViewById<View>(R.id.manual_settings_card).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The manual settings card starts the editor with the new profile's id, read back from the
        // started intent; 0 is the default if the extra is absent.
        val id = intent.getLongExtra(ProfileConfigActivity.EXTRA_PROFILE_ID, 0)
        val editor = Robolectric.buildActivity(ProfileConfigActivity::class.java, intent).setup()
        idle()
        val fragment = editor.get().supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        val route = fragment.findPreference<IconListPreference>("route")!!
        assertEquals(activity.getString(R.string.route_entry_bypass_lan), route.summary)
        assertTrue(fragment.findPreference<SwitchPreference>("isIpv6")!!.isChecked)
        fragment.findPreference<EditTextPreference>("profileName")!!.text = "Edited"
        fragment.findPreference<EditTextPreference>("remotePortNum")!!.text = "443"
        // The plugin preference opens a dialog whose neutral button starts a content browse.
        fragment.findPreference<EditTextPreference>("plugin")!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        val browse = shadowOf(editor.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, browse.intent.action)
        // Returns a content URI as the browse result, which must become the plugin value.
        shadowOf(editor.get()).receiveResult(browse.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/plugin")))
        // The profile is read only after the editor is destroyed, because saving is expected by
        // then.
        editor.pause().stop().destroy()
        val saved = ProfileManager.getProfile(id)!!
        // In order: the name, the port parsed to the Int 443, the copied route, the copied IPv6
        // flag and the chosen plugin URI.
        assertEquals(listOf("Edited", 443, "bypass-lan", true, "content://files/plugin"),
            listOf(saved.name, saved.remotePort, saved.route, saved.ipv6, saved.plugin))
    }

    @Test
    fun editorFinishesOnAnUnknownIdAndShowsACustomRouteByItsFormat() {
        // No profile exists yet, so id 42 is unknown and the editor must finish during setup.
        assertTrue(editor(42).setup().get().isFinishing)
        val profile = ProfileManager.createProfile(Profile(host = "h", route = "my-rules"))
        profile.serialize()
        val editor = editor(profile.id).setup()
        idle()
        val fragment = editor.get().supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        // A route that is none of the listed entries is shown through the route_custom format,
        // with the route name as its argument.
        assertEquals(app.getString(R.string.route_custom, "my-rules"), fragment.findPreference<IconListPreference>("route")!!.summary)
        editor.pause().stop().destroy()
    }
}
