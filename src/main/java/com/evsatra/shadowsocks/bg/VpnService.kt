package com.evsatra.shadowsocks.bg

import android.content.Intent
import android.os.IBinder

/**
 * The service of service mode "vpn". The tun device and the native proxy behind it are stood in
 * for by [ProxyTunnel].
 */
class VpnService : android.net.VpnService(), BaseService.Interface {
    override val data = BaseService.Data(this)

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super<android.net.VpnService>.onBind(intent) else super<BaseService.Interface>.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) =
        super<BaseService.Interface>.onStartCommand(intent, flags, startId)

    override fun onRevoke() = stopRunner()
}
