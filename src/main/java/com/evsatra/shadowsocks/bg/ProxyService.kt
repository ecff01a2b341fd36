package com.evsatra.shadowsocks.bg

import android.app.Service
import android.content.Intent

/** The service of service mode "proxy": the tunnel without a VPN. */
class ProxyService : Service(), BaseService.Interface {
    override val data = BaseService.Data(this)

    override fun onBind(intent: Intent) = super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) =
        super<BaseService.Interface>.onStartCommand(intent, flags, startId)
}
