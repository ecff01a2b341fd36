/*
 * Starts MainActivity the way the launcher does and prints a text summary of Home's server,
 * address, status and traffic tickers to standard output. When the profile property is set, the
 * link is put on the clipboard and imported from the add tab, the last row of the server list is
 * tapped, and Home is shown again before anything is printed.
 */
package com.selnovia.mobile

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.robinhood.ticker.TickerView
import org.junit.Test

/**
 * Not a test: the README's start command. It starts the app as the launcher does and prints what
 * Home shows; -Dprofile=<ss:// link> first imports that server from the clipboard and selects it.
 */
class StartApp : AppTest() {
    @Test
    fun run() {
        val activity = launch()
        System.getProperty("profile")?.let { link ->
            app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, link))
            activity.tap(R.id.navigation_add)
            activity.tap(R.id.import_clipboard_card)
            activity.tap(R.id.navigation_server)
            // The imported server is taken to be the last row; with an empty list, getChildAt
            // returns null and nothing is tapped.
            activity.findViewById<RecyclerView>(R.id.list).run { getChildAt(childCount - 1)?.performClick() }
            activity.tap(R.id.navigation_home)
        }
        fun text(id: Int) = activity.findViewById<TextView>(id).text
        fun ticker(id: Int) = activity.findViewById<TickerView>(id).text
        // trimMargin drops the leading whitespace and the "|" from each line.
        println("""
            |Home
            |  server:  ${text(R.id.fragment_home_server_name)}
            |  address: ${text(R.id.fragment_home_server_address).takeIf { activity.findViewById<View>(R.id.fragment_home_server_address).isShown } ?: ""}
            |  status:  ${text(R.id.fragment_home_server_status)}
            |  rate:    up ${ticker(R.id.fragment_home_server_current_up)}, down ${ticker(R.id.fragment_home_server_current_down)}
            |  total:   up ${ticker(R.id.fragment_home_server_total_up)}, down ${ticker(R.id.fragment_home_server_total_down)}
            """.trimMargin())
    }
}
