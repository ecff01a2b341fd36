package com.evsatra.shadowsocks.utils

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps one live instance of an activity class: an instance created while another lives is
 * finished.
 */
class SingleInstanceActivity private constructor(private val activity: Activity) : LifecycleEventObserver {
    companion object {
        private val active = HashSet<Class<*>>()

        /** null when another instance lives: this one is finishing and should set nothing up. */
        fun <T> register(activity: T): SingleInstanceActivity? where T : Activity, T : LifecycleOwner {
            if (!active.add(activity.javaClass)) {
                activity.finish()
                return null
            }
            return SingleInstanceActivity(activity).also { activity.lifecycle.addObserver(it) }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) active.remove(activity.javaClass)
    }
}
