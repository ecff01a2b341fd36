package com.evsatra.shadowsocks.aidl

/** What the service's binder offers a connection. */
interface IShadowsocksService {
    /** The ordinal of the service's BaseService.State. */
    val state: Int

    fun registerCallback(cb: IShadowsocksServiceCallback)
    fun unregisterCallback(cb: IShadowsocksServiceCallback)
    fun startListeningForBandwidth(cb: IShadowsocksServiceCallback, timeout: Long)
    fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback)
}

/** What the service tells a registered connection. */
interface IShadowsocksServiceCallback {
    fun stateChanged(state: Int, profileName: String?, msg: String?)
    fun trafficUpdated(profileId: Long, stats: TrafficStats)
    fun trafficPersisted(profileId: Long)
}
