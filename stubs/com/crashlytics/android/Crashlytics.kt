// Stand-in for Crashlytics (not served): the called members only. It sends no report: an uncaught
// exception is written to the log, then handed to the handler that was there before.
package com.crashlytics.android

import android.content.Context
import android.util.Log
import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {
    override fun onInit(context: Context) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e("Crashlytics", "crash in ${thread.name}", e)
            previous?.uncaughtException(thread, e)
        }
    }
}
