/*
 * Binds to a service and registers one callback object with its binder. Every report from the
 * service is posted to handler, so Callback methods run on the handler's thread. connect and
 * disconnect form a pair: connectionActive turns a second connect into a no-op until disconnect.
 * bandwidthTimeout may be set before or after binding; it is kept in a field and applied when the
 * binding comes up.
 */
package com.evsatra.shadowsocks.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.evsatra.shadowsocks.Core
import com.evsatra.shadowsocks.bg.BaseService

/**
 * Binds to the service that DataStore.serviceMode names and hands what it reports to a [Callback]
 * on [handler]. With [listenForDeath], the service's death is reported as [Callback.onBinderDied].
 */
class ShadowsocksConnection(private val handler: Handler, private val listenForDeath: Boolean = false) :
    ServiceConnection, IBinder.DeathRecipient {
    interface Callback {
        fun onStateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onTrafficUpdated(profileId: Long, stats: TrafficStats) {}
        fun trafficPersisted(profileId: Long) {}
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected() {}
        fun onBinderDied() {}
    }

    private var connectionActive = false
    private var callback: Callback? = null
    private var binder: IBinder? = null
    private var service: IShadowsocksService? = null

    /**
     * The same object is used for every register, unregister and bandwidth call, so the service
     * finds it again as the key in its callback set and listener map.
     */
    private val serviceCallback = object : IShadowsocksServiceCallback {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            // The Int is mapped back through values()[state], so both sides must share the enum's
            // order.
            handler.post { callback?.onStateChanged(BaseService.State.values()[state], profileName, msg) }
        }

        override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
            handler.post { callback?.onTrafficUpdated(profileId, stats) }
        }

        override fun trafficPersisted(profileId: Long) {
            handler.post { callback?.trafficPersisted(profileId) }
        }
    }

    /** How often, in ms, the service sends traffic figures; 0 for never. */
    var bandwidthTimeout = 0L
        set(value) {
            // Before binding, service is null and only the field changes. Example: set 1000 before
            // connect, and onServiceConnected calls startListeningForBandwidth(…, 1000). Setting 0
            // while bound stops the figures.
            service?.apply {
                if (value > 0) startListeningForBandwidth(serviceCallback, value) else stopListeningForBandwidth(serviceCallback)
            }
            field = value
        }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        this.binder = binder
        val service = binder as IShadowsocksService
        this.service = service
        // Linking happens only with listenForDeath; disconnect unlinks under the same condition.
        if (listenForDeath) binder.linkToDeath(this, 0)
        service.registerCallback(serviceCallback)
        if (bandwidthTimeout > 0) service.startListeningForBandwidth(serviceCallback, bandwidthTimeout)
        callback?.onServiceConnected(service)
    }

    /**
     * The binding stays active after this, so the framework can reconnect and call
     * onServiceConnected again.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        service?.unregisterCallback(serviceCallback)
        callback?.onServiceDisconnected()
        service = null
        binder = null
    }

    override fun binderDied() {
        // This runs on a binder thread, which is why the Callback is reached through handler.
        service = null
        handler.post { callback?.onBinderDied() }
    }

    fun connect(context: Context, callback: Callback) {
        // A second connect before disconnect is ignored and keeps the first callback.
        if (connectionActive) return
        connectionActive = true
        this.callback = callback
        val intent = Intent(context, Core.serviceClass).setAction(BaseService.ACTION_SERVICE)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context) {
        service?.apply {
            stopListeningForBandwidth(serviceCallback)
            unregisterCallback(serviceCallback)
        }
        // unbindService throws IllegalArgumentException for a connection that is not bound. That
        // exception is swallowed here.
        if (connectionActive) try {
            context.unbindService(this)
        } catch (_: IllegalArgumentException) { }   // not bound
        connectionActive = false
        if (listenForDeath) binder?.unlinkToDeath(this, 0)
        binder = null
        service = null
        // callback is cleared last. Runnables that reach the handler after disconnect then find
        // null and do nothing.
        callback = null
    }
}
