// Stand-in for Firebase Analytics (not served): the called members only. It sends nothing and
// keeps the events it is given in [events], where a run can read them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor(private val context: Context) {
    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: FirebaseAnalytics(app).also { instance = it }
        }
    }

    val events = ArrayList<Pair<String, Bundle?>>()

    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }
}
