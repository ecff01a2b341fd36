package com.evsatra.shadowsocks.aidl

/** Bytes per second and bytes in all, sent (tx) and received (rx). */
data class TrafficStats(
    val txRate: Long = 0,
    val rxRate: Long = 0,
    val txTotal: Long = 0,
    val rxTotal: Long = 0
)
