// Stand-in for Fabric (not served): the called members only. It starts the kits it is given.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit {
    abstract fun onInit(context: Context)
}

class Fabric private constructor(val kits: List<Kit>) {
    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric {
            kits.forEach { it.onInit(context.applicationContext) }
            return Fabric(kits.toList())
        }
    }
}
