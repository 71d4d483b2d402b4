/*
 * On an impression, restarts the loader's rotation timer with the controller's rotation interval,
 * but only when in-view charging is enabled.
 */
package com.socdm.d.adgeneration.nativead

import com.socdm.d.adgeneration.mediation.ADGNativeMediationController

internal class ADGNativeAdLoaderOnImpression1(
    private val controller: ADGNativeMediationController,
    private val loader: ADGNativeAdLoader
) {
    operator fun invoke() {
        if (controller.isInViewChargingEnabled) {
            loader.setRotationTimer(controller.rotationInMilliseconds)
        }
    }
}
