/*
 * Tests of MainActivity's screen switching through the bottom navigation: the screen shown at
 * launch, the fragment for each tab, a single fragment after recreation, and that every tab draws
 * something. shown() reads the fragment in the main container, the one that each tab replaces.
 */
package com.selnovia.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

class MainActivityTest : AppTest() {
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_container)

    @Test
    fun launcherOpensHomeAndNavigationShowsEachScreen() {
        val activity = launch()
        assertTrue(activity.shown() is HomeFragment)
        // With no profile selected, Home shows the empty-profile text as the server name.
        assertEquals(activity.getString(R.string.profile_empty),
            activity.findViewById<TextView>(R.id.fragment_home_server_name).text.toString())
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        // Home comes last, so the loop also checks the return to Home from another tab.
        for ((item, screen) in listOf(R.id.navigation_server to ProfilesFragment::class.java,
            R.id.navigation_add to AddProfileFragment::class.java, R.id.navigation_me to MeFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java)) {
            navigation.selectedItemId = item
            // Lets the fragment transaction run before the container is checked.
            idle()
            assertTrue(screen.isInstance(activity.shown()))
        }
    }

    @Test
    fun recreatingKeepsOneScreen() {
        val activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_server
        idle()
        activity.recreate()
        idle()
        val restored = ProfilesFragment.instance!!
        // The restored fragment's manager must hold that fragment alone, so recreation has not
        // added a second screen on top.
        assertEquals(listOf(restored), restored.parentFragmentManager.fragments)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun everyTabOfTheBottomBarShows() {
        val navigation = launch().findViewById<BottomNavigationView>(R.id.navigation)
        val bitmap = Bitmap.createBitmap(navigation.width, navigation.height, Bitmap.Config.ARGB_8888)
        // A white background means that a tab drawing nothing leaves only one colour in its
        // columns.
        bitmap.eraseColor(Color.WHITE)
        navigation.draw(Canvas(bitmap))
        // The first child of the BottomNavigationView holds one view per tab.
        val tabs = navigation.getChildAt(0) as ViewGroup
        assertEquals(4, tabs.childCount)
        for (tab in (0 until tabs.childCount).map { tabs.getChildAt(it) }) {
            // Collects every pixel colour in the tab's columns; more than one colour means
            // something was drawn over the white.
            val colours = (tab.left until tab.right).flatMap { x -> (0 until bitmap.height).map { bitmap.getPixel(x, it) } }.toSet()
            assertTrue("tab $tab shows nothing on its bar", colours.size > 1)
        }
    }
}
