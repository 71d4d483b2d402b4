/*
 * Loads native ads for one placement and sends each response either to a direct ad controller or
 * to a mediation controller, then schedules reloads with a rotation timer. loadNativeAd tears down
 * the previous controller and starts a main-dispatcher coroutine that calls the ad loader. A
 * successful result goes through loadAdResources, which handles the NoAd, mediation and direct
 * cases. The loader is also the impression listener for the direct controller and the listener for
 * the mediation controller, so their callbacks return here and may start the rotation timer. All
 * work runs in one scope that destroy cancels, after which new launches do not run.
 */
package com.socdm.d.adgeneration.nativead

import android.content.Context
import com.socdm.adgeneration.ADGConsts
import com.socdm.adgeneration.ADGDebugUtils
import com.socdm.adgeneration.ADGLogger
import com.socdm.adgeneration.AdBridgingObject
import com.socdm.adgeneration.IADGLogger
import com.socdm.adgeneration.adloader.AdLoadError
import com.socdm.adgeneration.adloader.AdLoadable
import com.socdm.adgeneration.adloader.MraidAdLoader
import com.socdm.adgeneration.adloader.MraidSourceReader
import com.socdm.adgeneration.adloader.NonRewardedAdLoader
import com.socdm.d.adgeneration.adresponse.Response
import com.socdm.d.adgeneration.mediation.ADGNativeMediationController
import com.socdm.d.adgeneration.mediation.ADGNativeMediationModel
import com.socdm.d.adgeneration.mediation.ADGNativeMediationOptions
import jp.obnotia.sscore.timer.SSCoreScheduledTimer
import jp.obnotia.sscore.timer.SSCoreTimerResumable
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSendable
import jp.obnotia.sscore.tracking.SSCoreTrackingEventSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The internal constructor takes every collaborator as a parameter, while the public constructor
 * below builds the default ones.
 */
class ADGNativeAdLoader internal constructor(
    private val context: Context,
    val placementId: String,
    private val adLoader: AdLoadable,
    private val rotationTimer: SSCoreTimerResumable,
    private val trackingEventSender: SSCoreTrackingEventSendable,
    private val logger: IADGLogger,
    private val useLegacyTracking: Boolean,
) : ADGNativeAdController.OnImpressionListener, ADGNativeMediationController.Listener {

    /**
     * Each load clears both controller fields and then sets at most one of them, depending on
     * whether the response is direct or mediated.
     */
    private var adController: ADGNativeAdController? = null
    private var mediationController: ADGNativeMediationController? = null
    /**
     * Every callback is re-launched on this scope, so listener calls and field updates run on the
     * main dispatcher. The SupervisorJob keeps one failed child from cancelling the others.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var loadJob: Job? = null

    /**
     * Volatile makes a write, such as the null set in destroy, visible to coroutines that read the
     * listener later.
     */
    @Volatile
    var listener: ADGNativeAdLoaderListener? = null

    /**
     * This value is read only when a mediation controller is created, so a change affects later
     * mediation responses and not the current one.
     */
    var mediationOptions: ADGNativeMediationOptions = ADGNativeMediationOptions()

    /**
     * This runs for both constructors, so the placement id reaches the request parameters before
     * any load.
     */
    init {
        adLoader.adParams.setPlacementId(placementId)
        adLoader.adParams.setOptionEnabled(false)
    }

    /**
     * JvmOverloads also generates a Java overload without the logger, which falls back to the
     * shared ADGLogger instance.
     */
    @JvmOverloads
    constructor(context: Context, placementId: String, logger: IADGLogger = ADGLogger.getInstance()) : this(
        context = context,
        placementId = placementId,
        adLoader = MraidAdLoader(
            NonRewardedAdLoader(context, logger),
            MraidSourceReader(context.applicationContext),
        ),
        rotationTimer = SSCoreScheduledTimer(),
        trackingEventSender = SSCoreTrackingEventSender(),
        logger = logger,
        useLegacyTracking = ADGDebugUtils.useLegacyTracking,
    )

    fun insertLabelTargeting(key: String, value: String) {
        adLoader.adParams.labelTargeting.insert(key, value)
    }

    /**
     * Refresh is paused and the old controllers are destroyed before the new request. Cancelling
     * loadJob stops a pending adLoader.load, but coroutines launched from the resource callback
     * are separate children of scope and are not cancelled here.
     */
    fun loadNativeAd() {
        pauseRefresh()

        loadJob?.cancel()
        adController?.destroy()
        adController = null
        mediationController?.removeViewIfExists()
        mediationController?.destroy()
        mediationController = null

        loadJob = scope.launch {
            val result = adLoader.load()
            // The result holds either data or an error, and forced is called only on the side
            // whose presence was checked. NetworkUnreachableError maps to NEED_CONNECTION and
            // every other error maps to COMMUNICATION_ERROR.
            if (result.data.isPresent) {
                loadAdResources(result.data.forced())
            } else {
                when (result.error.forced()) {
                    is AdLoadError.NetworkUnreachableError -> listener?.onNativeAdFailed(ADGConsts.ADGErrorCode.NEED_CONNECTION)
                    else -> listener?.onNativeAdFailed(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR)
                }
            }
        }
    }

    /**
     * Refresh state is passed to the shared timer and to whichever controller currently exists.
     */
    fun resumeRefresh() {
        rotationTimer.resumeTimer()
        adController?.resumeRefresh()
        mediationController?.resumeRefresh()
    }

    fun pauseRefresh() {
        rotationTimer.pauseTimer()
        adController?.pauseRefresh()
        mediationController?.pauseRefresh()
    }

    fun getLabelTargeting(): Map<String, String> {
        return adLoader.adParams.labelTargeting.toMap()
    }

    fun removeLabelTargeting(key: String) {
        adLoader.adParams.labelTargeting.remove(key)
    }

    /**
     * The resource callback re-launches on scope, so the branch below runs on the main dispatcher
     * whatever thread delivers the callback.
     */
    private fun loadAdResources(response: Response) {
        AdBridgingObject.loadResources(
            response,
            trackingEventSender,
        ) { larResponse ->
            scope.launch {
                if (!larResponse.data.isPresent) {
                    logger.logger.error("Failed to load ad resources.")
                    listener?.onNativeAdFailed(ADGConsts.ADGErrorCode.COMMUNICATION_ERROR)
                    return@launch
                }

                val adObject = larResponse.data.forced()

                when {
                    // Rotate ads if NoAd
                    adObject.isNoAd() -> {
                        logger.logger.debug("Received NoAd. Setting rotation timer for retry.")
                        // For NoAd the listener is not called; only a retry is scheduled. If the
                        // rotation is zero or less, nothing further happens.
                        setRotationTimer(adObject.getRotationInMilliseconds())
                    }
                    adObject.isMediationType() -> {
                        logger.logger.debug("Received a mediation ad response.")
                        val model = ADGNativeMediationModel(adObject)
                        val controller = ADGNativeMediationController(
                            model,
                            context,
                            mediationOptions,
                            this@ADGNativeAdLoader,
                            logger,
                        )
                        mediationController = controller
                        // The beacons and load triggers are sent before the mediation load starts.
                        // The result comes back through onReceiveAd or onFailedToReceiveAd.
                        controller.sendWinNotificationBeacons()
                        controller.sendLoadTriggerEvents()
                        controller.loadNativeMediation(context)
                    }
                    else -> {
                        // With no listener the ad is dropped here: no controller is kept and no
                        // rotation timer is set.
                        val listener = listener ?: return@launch
                        val model = ADGNativeAdModel.create(adObject)
                        // An empty model is reported as COMMUNICATION_ERROR instead of building a
                        // controller.
                        if (model.isEmpty) {
                            val code = ADGConsts.ADGErrorCode.COMMUNICATION_ERROR
                            this@ADGNativeAdLoader.listener?.onNativeAdFailed(code)
                            return@launch
                        }

                        val controller = ADGNativeAdController(model.forced())
                        controller.setOnImpressionListener(this@ADGNativeAdLoader)
                        controller.setOnExpirationListener {
                            scope.launch {
                                this@ADGNativeAdLoader.listener?.onNativeAdExpired()
                            }
                        }
                        adController = controller

                        controller.sendWinNotificationBeacons()
                        controller.sendLoadTriggerEvents()
                        controller.sendJSTracker(context)

                        // A null view means startNativeAd is never called, but the rotation logic
                        // below still runs.
                        val view = listener.onNativeAdReceived(ADGNativeAd(controller))

                        if (view == null) {
                            logger.logger.warn("Delegate did not return ad view.")
                        } else {
                            controller.startNativeAd(context, view)
                        }
                        // With in-view charging, the rotation timer is set on impression instead
                        if (!useLegacyTracking && adObject.isInViewChargingEnabled()) return@launch
                        setRotationTimer(adObject.getRotationInMilliseconds())
                    }
                }
            }
        }
    }

    /**
     * Any pending timer is cancelled first, so a delay of zero or less leaves no reload scheduled.
     * For example, with 30000 the next loadNativeAd runs about 30 seconds later.
     */
    private fun setRotationTimer(delay: Long) {
        rotationTimer.cancelIfScheduled()
        if (delay <= 0L) {
            logger.logger.warn("Rotation timer is not set because delay is less than or equal to 0.")
            return
        }

        logger.logger.debug("Set rotation timer: ${delay}ms")

        // The timer callback launches on scope, so the reload runs on the main dispatcher and
        // stops once the scope is cancelled.
        rotationTimer.cancelAndSchedule(delay) {
            scope.launch { loadNativeAd() }
        }
    }

    /**
     * The listener is cleared first so that callbacks still running deliver nothing. The scope is
     * cancelled last, after the timer, loader and controllers are stopped.
     */
    fun destroy() {
        listener = null
        rotationTimer.cancelIfScheduled()
        adLoader.cancelLoad()
        adController?.destroy()
        adController = null
        mediationController?.destroy()
        mediationController = null
        scope.cancel()
    }

    override fun onNativeAdImpression() {
        logger.logger.debug("Native ad impression detected.")

        // This uses whichever direct controller is current when the coroutine runs; with none, the
        // impression is ignored.
        scope.launch {
            val controller = adController ?: return@launch

            // With in-view charging, rotation starts once the impression is detected
            if (controller.model.isInViewChargingEnabled()) {
                setRotationTimer(controller.model.getRotationInMilliseconds())
            }
        }
    }

    override fun onReceiveAd(controller: ADGNativeMediationController, nativeAd: Any) {
        scope.launch {
            // The request parameters are reset once a mediated ad arrives.
            adLoader.adParams.reset()

            val replacementView = listener?.onMediationNativeAdReceived(nativeAd)

            // A null view from the listener means the mediated ad is never started, but rotation
            // may still be scheduled.
            if (replacementView != null) {
                controller.startNativeMediation(replacementView)
            }

            if (useLegacyTracking || !controller.isInViewChargingEnabled()) {
                setRotationTimer(controller.rotationInMilliseconds)
            }
        }
    }

    /**
     * The action depends on how far the mediation controller had got. Before the waterfall, the
     * next load waits for the rotation timer, as for NoAd. During the waterfall, the next network is tried.
     * Once loaded, the failure is ignored.
     */
    override fun onFailedToReceiveAd(controller: ADGNativeMediationController) {
        logger.logger.error("Native mediation failed.")

        scope.launch {
            when (controller.status) {
                ADGNativeMediationController.Status.BEFORE_WATERFALL -> {
                    setRotationTimer(controller.rotationInMilliseconds)
                }
                ADGNativeMediationController.Status.WATERFALL -> {
                    controller.forwardWaterfall()
                }
                ADGNativeMediationController.Status.LOADED -> {
                    // Ignore
                }
            }
        }
    }

    /**
     * The expiry is forwarded on the main scope. Nothing is reloaded here.
     */
    override fun onExpire(controller: ADGNativeMediationController) {
        scope.launch {
            this@ADGNativeAdLoader.listener?.onNativeAdExpired()
        }
    }

    override fun onImpression(controller: ADGNativeMediationController) {
        logger.logger.debug("Native mediation ad impression detected.")

        // Mediation impressions start rotation only for in-view charging, which matches the check
        // that skipped it in onReceiveAd.
        scope.launch {
            // With in-view charging, rotation starts once the impression is detected
            if (controller.isInViewChargingEnabled()) {
                setRotationTimer(controller.rotationInMilliseconds)
            }
        }
    }
}
