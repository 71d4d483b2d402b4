/*
 * Requests non-rewarded ads through an SSCoreNonRewardedAdClient and turns its JSON reply into a
 * Response or an AdLoadError for the caller's completion. Each load passes a fixed series of gates
 * before the request is sent: permissions, then network reachability, then the lifecycle of an
 * optional weakly held Activity. Only then does it gather location and child-directed status and
 * send the values held in adParams. The isLoading flag ties loadAd, cancelLoad and the client
 * callback together, so one instance runs at most one request at a time. Dependencies are either
 * injected or built from the application context.
 */
package com.socdm.adgeneration.adloader

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import com.socdm.d.adgeneration.ADGSettings
import com.socdm.d.adgeneration.AdRequestParams
import com.socdm.d.adgeneration.IADGLogger
import com.socdm.d.adgeneration.adresponse.Response
import com.socdm.d.adgeneration.adresponse.ResponseParserException
import com.socdm.d.adgeneration.utils.ChildDirectedState
import com.socdm.d.adgeneration.utils.GeolocationProvider
import com.socdm.d.adgeneration.utils.IGeolocationProvider
import java.lang.ref.WeakReference
import jp.obnotia.sscore.adid.SSCoreAdInfoLoader
import jp.obnotia.sscore.adrequest.SSCoreAdRequestAPILevelValidator
import jp.obnotia.sscore.adrequest.SSCoreAdRequestPlacementIDValidator
import jp.obnotia.sscore.adrequest.SSCoreAdRequestValidation
import jp.obnotia.sscore.adrequest.SSCoreAdRequestValidator
import jp.obnotia.sscore.adrequest.SSCoreAdServerDomain
import jp.obnotia.sscore.adrequest.SSCoreChildDirected
import jp.obnotia.sscore.adrequest.SSCoreLocation
import jp.obnotia.sscore.adrequest.SSCoreNonRewardedAdClient
import jp.obnotia.sscore.device.SSCoreReachability
import jp.obnotia.sscore.type.Optional
import jp.obnotia.sscore.type.Result
import org.json.JSONObject

internal class NonRewardedAdLoader : AdLoadable {

    private val adClient: SSCoreNonRewardedAdClient
    private val context: Context
    private val geolocationProvider: IGeolocationProvider
    private val reachability: SSCoreReachability.Reachable2
    private val logger: IADGLogger
    /**
     * Held weakly so the loader does not keep a finished Activity alive; null means the lifecycle
     * check is skipped entirely.
     */
    private val activityRef: WeakReference<Activity>?

    override val adParams: AdRequestParams
    /**
     * Set at the start of loadAd and cleared by every early failure, by the client callback and by
     * cancelLoad; while it is set, further loadAd calls are ignored.
     */
    private var isLoading = false

    /**
     * 依存を外部から受け取るコンストラクタ
     * @param activity 省略時はnullとなり、activityのライフサイクルチェックは行われない
     */
    constructor(
        nonRewardedAdClient: SSCoreNonRewardedAdClient,
        geolocationProvider: IGeolocationProvider,
        reachability: SSCoreReachability.Reachable2,
        logger: IADGLogger,
        appContext: Context,
        adParams: AdRequestParams = AdRequestParams(),
        activity: Activity? = null
    ) {
        this.adClient = nonRewardedAdClient
        this.context = appContext
        this.geolocationProvider = geolocationProvider
        this.reachability = reachability
        this.logger = logger
        this.activityRef = activity?.let { WeakReference(it) }
        // Wrappers such as MraidAdLoader change this same params object, so their settings reach
        // the next request made here.
        this.adParams = adParams
    }

    /**
     * アプリケーションContextから各依存を生成するコンストラクタ
     */
    constructor(context: Context, logger: IADGLogger) {
        // Every dependency below is built from the application context, so none of them holds the
        // passed context strongly.
        val applicationContext = context.applicationContext
        val adInfoLoader = SSCoreAdInfoLoader.getInstance(applicationContext)
        adInfoLoader.setLogger(logger.getLogger())

        val requestValidators = listOf<SSCoreAdRequestValidation>(
            SSCoreAdRequestPlacementIDValidator(),
            SSCoreAdRequestAPILevelValidator(23)
        )
        // Both checks are combined into one validator, which is handed to the client for its
        // requests.
        val adRequestValidator = SSCoreAdRequestValidator(requestValidators)

        this.adClient = SSCoreNonRewardedAdClient.defaultInstance(
            applicationContext,
            SSCoreAdServerDomain.Production,
            adRequestValidator,
            null
        )
        this.context = applicationContext
        this.geolocationProvider = GeolocationProvider.getInstance(applicationContext)
        this.reachability = SSCoreReachability.Reachability(applicationContext)
        this.logger = logger
        // The lifecycle check only applies when the given context is itself an Activity; any other
        // context leaves this null.
        this.activityRef = (context as? Activity)?.let { WeakReference(it) }
        this.adParams = AdRequestParams()
    }

    /**
     * Tries one refresh when the cached location is invalid. Returns null if the location is still
     * invalid or reading it throws, so the request then goes out without a location.
     */
    private fun getLocation(): SSCoreLocation? {
        if (!geolocationProvider.isValidLocation()) {
            geolocationProvider.updateLocation()
        }

        if (!geolocationProvider.isValidLocation()) {
            return null
        }

        return runCatching {
            val loadedLocation: Location = geolocationProvider.lastKnownLocation().unwrap()
            SSCoreLocation.create(loadedLocation.latitude, loadedLocation.longitude)
        }.getOrNull()
    }

    private fun getChildDirected(): SSCoreChildDirected {
        // Any state other than TRUE or FALSE maps to UNKNOWN.
        return when (ADGSettings.getChildDirectedState()) {
            ChildDirectedState.TRUE -> SSCoreChildDirected.YES
            ChildDirectedState.FALSE -> SSCoreChildDirected.NO
            else -> SSCoreChildDirected.UNKNOWN
        }
    }

    override fun cancelLoad() {
        // Clearing the flag here lets a new loadAd start right after cancelling.
        isLoading = false
        adClient.cancelRequest()
    }

    override fun loadAd(
        beforeLoading: () -> Unit,
        completion: (Result<Response, AdLoadError>) -> Unit
    ) {
        // A repeated call while a request is pending returns silently, calling neither
        // beforeLoading nor completion.
        if (isLoading) return

        isLoading = true
        // This runs before the checks below, so it fires even when the load then fails at once.
        beforeLoading()

        val hasInternetPermission = context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
        val hasNetworkStatePermission = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED

        // Both permissions are required. Missing either yields RequestFailedError with no cause,
        // and the log shows which flag was false.
        if (!hasInternetPermission || !hasNetworkStatePermission) {
            isLoading = false
            logger.getLogger().error("Required permissions missing. INTERNET=$hasInternetPermission, ACCESS_NETWORK_STATE=$hasNetworkStatePermission")
            completion(Result.failure(AdLoadError.RequestFailedError(null)))
            return
        }

        if (!reachability.isReachable()) {
            isLoading = false
            completion(Result.failure(AdLoadError.NetworkUnreachableError()))
            return
        }

        // If the Activity has already been collected, get() is null and the request proceeds as if
        // none had been given.
        val activity = activityRef?.get()
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            isLoading = false
            logger.getLogger().error("Activity is finishing or destroyed. Skip ad request.")
            completion(Result.failure(AdLoadError.RequestFailedError(null)))
            return
        }

        val location = getLocation()
        val childDirected = getChildDirected()

        // A null placement ID is sent as an empty string.
        adClient.requestNonRewardedAd(
            adParams.getPlacementId() ?: "",
            "2.40.0",
            adParams.getErrorScheduleIds(),
            adParams.isMraidEnabled(),
            adParams.oneTimeParams.toMap(),
            adParams.extraParams.toMap(),
            childDirected,
            location,
            object : SSCoreNonRewardedAdClient.Completable {
                override fun onComplete(result: Result<JSONObject, Throwable>) {
                    isLoading = false

                    // One-time params are cleared after every completed request, whether it
                    // succeeded or failed. They are not cleared on the early returns above, so
                    // they stay set for the next attempt.
                    adParams.oneTimeParams.clear()

                    // Only ResponseParserException is converted to ResponseParseError; any other
                    // exception thrown inside the try escapes this callback.
                    if (result.data.isPresent) {
                        try {
                            val response = Response.fromJSON(Optional.of(result.data.maybe()))
                            completion(Result.success(response))
                        } catch (error: ResponseParserException) {
                            logger.getLogger().error("Failed to parse response: $error")
                            completion(Result.failure(AdLoadError.ResponseParseError(error)))
                        }
                    } else {
                        val error = result.error.maybe()
                        logger.getLogger().error("Ad request failed: $error")
                        completion(Result.failure(AdLoadError.RequestFailedError(error)))
                    }
                }
            }
        )
    }
}
