// Stand-in for Firebase Remote Config (not served): the called members only. [publish] takes the
// place of the console; a fetch activates what was published, and a key with no value gives null.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    companion object {
        private val instance = FirebaseRemoteConfig()
        private var published: Map<String, String> = emptyMap()

        @JvmStatic
        fun getInstance() = instance

        /** Publishes [values] as the console would; they replace what was published before. */
        @JvmStatic
        @Synchronized
        fun publish(values: Map<String, String>) {
            published = HashMap(values)
        }
    }

    private var active: Map<String, String> = emptyMap()

    /** Activates the published values; the task's result tells whether they changed. */
    @Synchronized
    fun fetchAndActivate(): Task<Boolean> {
        val changed = active != published
        active = published
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String? = active[key]
}
