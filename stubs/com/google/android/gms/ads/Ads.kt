// Stand-in for the Google Mobile Ads SDK (not served): the called members only, no ad network, so
// every load reports a failure.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, appId: String) {}
}

open class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
}

class AdRequest private constructor() {
    companion object {
        const val ERROR_CODE_NETWORK_ERROR = 2
    }

    class Builder {
        fun build() = AdRequest()
    }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {
        post { adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR) }
    }
}
