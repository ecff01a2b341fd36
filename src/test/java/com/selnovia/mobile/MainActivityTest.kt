package com.selnovia.mobile

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_container)

    @Test
    fun launcherOpensHomeAndNavigationShowsEachScreen() {
        val activity = launch()
        assertTrue(activity.shown() is HomeFragment)
        assertEquals(activity.getString(R.string.profile_empty),
            activity.findViewById<TextView>(R.id.fragment_home_server_name).text.toString())
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        for ((item, screen) in listOf(R.id.navigation_server to ProfilesFragment::class.java,
            R.id.navigation_add to AddProfileFragment::class.java, R.id.navigation_me to MeFragment::class.java,
            R.id.navigation_home to HomeFragment::class.java)) {
            navigation.selectedItemId = item
            idle()
            assertTrue(screen.isInstance(activity.shown()))
        }
    }
}
