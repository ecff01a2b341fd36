/*
 * Each service instance owns one Data, which holds its state, tunnel, registered callbacks and
 * bandwidth listeners. Binder gives bound connections access to that Data.
 * Interface.onStartCommand starts a tunnel on a worker thread and handles the result on the
 * main-looper handler: either it keeps the tunnel (foreground notification, traffic timer,
 * Connected) or it calls stopRunner, which undoes all of this. Each state change goes to every
 * registered callback. Traffic figures go to bandwidth listeners, re-posted at the shortest
 * interval any listener asked for.
 */
package com.evsatra.shadowsocks.bg

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.evsatra.shadowsocks.Core
import com.evsatra.shadowsocks.aidl.IShadowsocksService
import com.evsatra.shadowsocks.aidl.IShadowsocksServiceCallback
import com.evsatra.shadowsocks.aidl.TrafficStats
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.utils.readableMessage
import com.selnovia.mobile.R
import kotlin.concurrent.thread

/**
 * What the VPN and the proxy service share: a service runs the tunnel of the current profile,
 * reports its state and traffic to the bound connections, and stops on Core.stopService().
 */
object BaseService {
    /**
     * canStop is true only for Connecting and Connected. onStartCommand ignores starts in those
     * two states and in Stopping.
     */
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped,
    }

    const val ACTION_SERVICE = "com.evsatra.shadowsocks.SERVICE"
    const val ACTION_CLOSE = "com.evsatra.shadowsocks.CLOSE"

    class Data(private val service: Interface) {
        /** Stopped until the first start: a bound service that runs nothing can be started (Idle is the app's, while unbound). */
        var state = State.Stopped
        var profile: Profile? = null
        var tunnel: ProxyTunnel? = null
        val binder = Binder(this)
        val handler = Handler(Looper.getMainLooper())
        val callbacks = LinkedHashSet<IShadowsocksServiceCallback>()
        /** Connections that asked for traffic figures, with their interval in ms. */
        val bandwidthListeners = HashMap<IShadowsocksServiceCallback, Long>()
        var closeReceiverRegistered = false
        val closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = service.stopRunner()
        }
        private var last = TrafficStats()
        private var lastTime = 0L

        fun changeState(state: State, msg: String? = null) {
            this.state = state
            // Callbacks are called on a copy of the set, so one that registers or unregisters
            // during delivery does not disturb the iteration.
            callbacks.toList().forEach { it.stateChanged(state.ordinal, profile?.name, msg) }
        }

        fun startTraffic() {
            last = TrafficStats()
            lastTime = SystemClock.elapsedRealtime()
            scheduleTraffic()
        }

        fun scheduleTraffic() {
            // Removing the pending task first keeps at most one task queued. With no listeners
            // minOrNull is null and the timer stops. Example: listeners at 1000 and 500 ms give a
            // tick every 500 ms.
            handler.removeCallbacks(trafficTask)
            val timeout = bandwidthListeners.values.minOrNull() ?: return
            // Without a tunnel (before Connected, or after stopRunner) nothing is posted.
            // startTraffic schedules again once connected.
            if (tunnel != null) handler.postDelayed(trafficTask, timeout)
        }

        private val trafficTask: Runnable = Runnable {
            val tunnel = tunnel ?: return@Runnable
            val now = SystemClock.elapsedRealtime()
            // coerceAtLeast(1) prevents a division by zero when two runs fall in the same
            // millisecond.
            val elapsed = (now - lastTime).coerceAtLeast(1)
            val tx = tunnel.tx
            val rx = tunnel.rx
            // Example: last.txTotal 10000, tx now 15000, elapsed 500 ms gives txRate (15000 -
            // 10000) * 1000 / 500 = 10000 bytes per second. The totals are the tunnel's own
            // counters.
            last = TrafficStats((tx - last.txTotal) * 1000 / elapsed, (rx - last.rxTotal) * 1000 / elapsed, tx, rx)
            lastTime = now
            // Figures are sent with profile id 0.
            bandwidthListeners.keys.toList().forEach { it.trafficUpdated(0, last) }
            scheduleTraffic()
        }
    }

    class Binder(private val data: Data) : android.os.Binder(), IShadowsocksService {
        override val state get() = data.state.ordinal

        override fun registerCallback(cb: IShadowsocksServiceCallback) {
            data.callbacks.add(cb)
        }

        override fun unregisterCallback(cb: IShadowsocksServiceCallback) {
            data.callbacks.remove(cb)
            // Unregistering also removes the bandwidth listener, so the timer stops counting that
            // connection.
            stopListeningForBandwidth(cb)
        }

        override fun startListeningForBandwidth(cb: IShadowsocksServiceCallback, timeout: Long) {
            // Asking again with a new timeout replaces the earlier interval.
            data.bandwidthListeners[cb] = timeout
            data.scheduleTraffic()
        }

        override fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback) {
            data.bandwidthListeners.remove(cb)
            data.scheduleTraffic()
        }
    }

    interface Interface {
        val data: Data

        /**
         * Only intents with ACTION_SERVICE receive the binder.
         */
        fun onBind(intent: Intent): IBinder? = if (intent.action == ACTION_SERVICE) data.binder else null

        fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            if (data.state.canStop || data.state == State.Stopping) return Service.START_NOT_STICKY
            val service = this as Service
            // The receiver is registered on each real start. The flag tells stopRunner to
            // unregister it.
            service.registerReceiver(data.closeReceiver, IntentFilter(ACTION_CLOSE))
            data.closeReceiverRegistered = true
            // The profile is read once at start, so changing the selection later does not change
            // the running tunnel.
            val profile = Core.currentProfile?.first
            data.profile = profile
            if (profile == null) {
                // With no profile, stopRunner reports Stopped with this message and stops the
                // service.
                stopRunner(service.getString(R.string.profile_empty))
                return Service.START_NOT_STICKY
            }
            data.changeState(State.Connecting)
            val tunnel = ProxyTunnel(profile.host, profile.remotePort)
            // tunnel.start runs off the main thread. Its outcome is posted back to the main
            // handler, where state is checked.
            thread(name = "tunnel-start") {
                val error = try {
                    tunnel.start()
                    null
                } catch (e: Exception) {
                    e.readableMessage
                }
                data.handler.post {
                    when {
                        // Any state other than Connecting means stopRunner ran during the start,
                        // so the new tunnel is closed instead of kept.
                        data.state != State.Connecting -> tunnel.close()    // stopped meanwhile
                        error != null -> stopRunner(error)
                        else -> {
                            data.tunnel = tunnel
                            // Notification id 1. Tapping it opens the screen given to Core.init.
                            service.startForeground(1, NotificationCompat.Builder(service, Core.CHANNEL_SERVICE)
                                .setContentTitle(profile.name ?: profile.formattedAddress)
                                .setContentText(service.getText(R.string.vpn_connected))
                                .setSmallIcon(R.drawable.ic_service_active)
                                .setContentIntent(Core.configureIntent(service))
                                .setOngoing(true)
                                .build())
                            // startTraffic resets last and lastTime, so the first rates are
                            // measured from the moment of connection.
                            data.startTraffic()
                            data.changeState(State.Connected)
                        }
                    }
                }
            }
            return Service.START_NOT_STICKY
        }

        /** Stops the tunnel, adds its traffic to the stored profile, and reports Stopped with [msg]. */
        fun stopRunner(msg: String? = null) {
            // A stop while already Stopping returns at once.
            if (data.state == State.Stopping) return
            val service = this as Service
            data.changeState(State.Stopping)
            if (data.closeReceiverRegistered) {
                service.unregisterReceiver(data.closeReceiver)
                data.closeReceiverRegistered = false
            }
            // tunnel is cleared before close, so a trafficTask that runs afterwards finds null and
            // returns.
            data.tunnel?.let { tunnel ->
                data.tunnel = null
                tunnel.close()
                // The profile is read again by id, so the counts are added to the stored row
                // rather than to the copy from start. Example: stored tx 1000 plus tunnel.tx 500
                // gives 1500. A profile deleted meanwhile is skipped.
                data.profile?.let { ProfileManager.getProfile(it.id) }?.let { profile ->
                    profile.tx += tunnel.tx
                    profile.rx += tunnel.rx
                    ProfileManager.updateProfile(profile)
                    data.callbacks.toList().forEach { it.trafficPersisted(profile.id) }
                }
            }
            // With tunnel now null, this only removes the pending traffic task.
            data.scheduleTraffic()
            service.stopForeground(true)
            // Stopped carries msg, such as the tunnel's start error.
            data.changeState(State.Stopped, msg)
            service.stopSelf()
        }
    }
}
