/*
 * Handles a failed mediated native-ad load by resetting the loader's mediation state, stopping
 * rotation and reporting a communication error.
 */
package com.socdm.d.adgeneration.nativead

import com.socdm.adgeneration.ADGConsts
import com.socdm.d.adgeneration.mediation.ADGNativeMediationController

internal class ADGNativeAdLoaderOnFailedToReceiveAd1(
    private val controller: ADGNativeMediationController,
    private val loader: ADGNativeAdLoader
) {
    operator fun invoke() {
        loader.adLoader.adParams.setScheduleId(controller.scheduleId)
        loader.mediationController?.destroy()
        // Cleared after destroy so the loader keeps no reference to the destroyed controller.
        loader.mediationController = null
        loader.rotationTimer.cancelIfScheduled()
        loader.notifyFailure(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR)
    }
}
