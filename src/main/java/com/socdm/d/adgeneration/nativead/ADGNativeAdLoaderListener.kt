/*
 * Callbacks for native-ad load results; implementers need not override expiry, which does nothing,
 * or mediated delivery, which returns null.
 */
package com.socdm.d.adgeneration.nativead

import android.view.View
import com.socdm.adgeneration.ADGConsts

interface ADGNativeAdLoaderListener {
    fun onNativeAdReceived(ad: ADGNativeAd): View?
    fun onNativeAdFailed(errorCode: ADGConsts.ADGErrorCode)
    fun onNativeAdExpired() {}
    fun onMediationNativeAdReceived(mediationAd: Any): View? = null
}
