/*
 * Requests non-rewarded ads through an SSCoreAdRequesting. defaultInstance wires an AdClient for
 * the NON_REWARD format with device, app and ad-ID providers. requestNonRewardedAd turns its
 * arguments into an SSCoreAdRequest.Builder, passes it to the wrapped requester, and maps the
 * nullable data/error callback into a Result for an optional Completable. cancelRequest only
 * forwards to the requester.
 */
package jp.obnotia.sscore.adrequest

import android.content.Context

import jp.obnotia.sscore.adid.SSCoreAdIdProvider
import jp.obnotia.sscore.adid.SSCoreAdInfoLoader
import jp.obnotia.sscore.device.SSCoreAppInfoProvider
import jp.obnotia.sscore.device.SSCoreDeviceProvider
import jp.obnotia.sscore.http.SSCoreHttp
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.type.Result

import org.json.JSONObject

class SSCoreNonRewardedAdClient(
    private val adRequest: SSCoreAdRequesting
) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun defaultInstance(
            appContext: Context,
            serverDomain: SSCoreAdServerDomain,
            validator: SSCoreAdRequestValidation,
            logger: SSCoreLogger? = null
        ): SSCoreNonRewardedAdClient {
            val client = SSCoreHttp.newClient()
            // The same appContext feeds the device, app and ad-ID providers; the validator and
            // optional logger are passed through unchanged.
            val adClient = AdClient(
                adServerDomain = serverDomain,
                adFormat = AdFormat.NON_REWARD,
                deviceInfoProvider = SSCoreDeviceProvider(appContext),
                appInfoProvider = SSCoreAppInfoProvider(appContext),
                adIdProvider = SSCoreAdIdProvider(SSCoreAdInfoLoader.getInstance(appContext)),
                validator = validator,
                client = client,
                logger = logger
            )
            return SSCoreNonRewardedAdClient(adClient)
        }
    }

    fun interface Completable {
        fun onComplete(result: Result<JSONObject, Throwable>)
    }

    fun cancelRequest() {
        adRequest.cancelRequest()
    }

    /**
     * With only placementID and sdkVersion, the request has no error schedules, MRAID off, empty
     * maps, UNKNOWN child-directed status and no location.
     */
    @JvmOverloads
    fun requestNonRewardedAd(
        placementID: String,
        sdkVersion: String,
        errorScheduleIDs: List<String> = emptyList(),
        mraidEnabled: Boolean = false,
        headerBiddingParams: Map<String, String> = emptyMap(),
        labelTargeting: Map<String, String> = emptyMap(),
        childDirected: SSCoreChildDirected = SSCoreChildDirected.UNKNOWN,
        location: SSCoreLocation? = null,
        completable: Completable? = null
    ) {
        val builder = SSCoreAdRequest.Builder(placementID, sdkVersion)
            .withErrorScheduleIDs(errorScheduleIDs)
            .withMraidEnabled(mraidEnabled)
            .withHeaderBiddingParams(headerBiddingParams)
            .withLabelTargeting(labelTargeting)
            .withChildDirected(childDirected)
            .withLocation(location)

        // Uses the two-argument callback rather than the Result overload, so a reply with neither
        // data nor error becomes an ERROR_CODE_NO_DATA failure instead of an exception; error is
        // checked before data.
        adRequest.requestAd(builder) { data, error ->
            if (error != null) {
                // With a null completable, every outcome is silently dropped.
                completable?.onComplete(Result.failure(error))
            } else if (data != null) {
                completable?.onComplete(Result.success(data))
            } else {
                completable?.onComplete(
                    Result.failure(
                        SSCoreNonRewardedAdClientException(
                            "No data",
                            SSCoreNonRewardedAdClientException.ERROR_CODE_NO_DATA
                        )
                    )
                )
            }
        }
    }
}
