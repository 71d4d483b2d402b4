/*
 * Fetches rewarded ads as JSON through a wrapped ad-request object. The defaultInstance overloads
 * chain into the six-argument one, filling null for the consent manager, placement resolver and
 * logger that are not given. That overload builds an AdClient with the REWARD format, device,
 * app-info and ad-id providers, and a new HTTP client. Every requestRewardedAd overload ends in
 * the one taking a (JSONObject?, Throwable?) lambda. That one builds the request, calls
 * adRequest.requestAd and turns the reply into a single outcome.
 */
package jp.obnotia.sscore.adrequest

import android.content.Context
import jp.obnotia.sscore.adid.SSCoreAdIdProvider
import jp.obnotia.sscore.adid.SSCoreAdInfoLoader
import jp.obnotia.sscore.device.SSCoreAppInfoProvider
import jp.obnotia.sscore.device.SSCoreDeviceProvider
import jp.obnotia.sscore.http.SSCoreHttp
import jp.obnotia.sscore.http.SSCoreHttpClient
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.type.Result
import jp.obnotia.sscore.userconsent.SSCoreUnderAgeOfConsent
import jp.obnotia.sscore.userconsent.SSCoreUserConsentManaging
import org.json.JSONObject

/**
 * Holds one adRequest that all requests and cancellation go through; the client keeps no other
 * state.
 */
class SSCoreRewardedAdClient(private val adRequest: SSCoreAdRequesting) {
    companion object {
        @JvmStatic fun defaultInstance(
            appContext: Context,
            serverDomain: SSCoreAdServerDomain,
            validator: SSCoreAdRequestValidation
        ): SSCoreRewardedAdClient {
            return defaultInstance(appContext, serverDomain, validator, null)
        }

        @JvmStatic fun defaultInstance(
            appContext: Context,
            serverDomain: SSCoreAdServerDomain,
            validator: SSCoreAdRequestValidation,
            managing: SSCoreUserConsentManaging?
        ): SSCoreRewardedAdClient {
            return defaultInstance(appContext, serverDomain, validator, managing, null)
        }

        @JvmStatic fun defaultInstance(
            appContext: Context,
            serverDomain: SSCoreAdServerDomain,
            validator: SSCoreAdRequestValidation,
            managing: SSCoreUserConsentManaging?,
            resolving: SSCoreAdhocPlacementResolving?
        ): SSCoreRewardedAdClient {
            return defaultInstance(appContext, serverDomain, validator, managing, resolving, null)
        }

        /**
         * Each call creates a new HTTP client via SSCoreHttp.newClient and new providers from
         * appContext; managing, resolving and logger may stay null.
         */
        @JvmStatic fun defaultInstance(
            appContext: Context,
            serverDomain: SSCoreAdServerDomain,
            validator: SSCoreAdRequestValidation,
            managing: SSCoreUserConsentManaging?,
            resolving: SSCoreAdhocPlacementResolving?,
            logger: SSCoreLogger?
        ): SSCoreRewardedAdClient {
            val client: SSCoreHttpClient = SSCoreHttp.newClient()
            val adClient =
                AdClient(
                    serverDomain,
                    AdFormat.REWARD,
                    SSCoreDeviceProvider(appContext),
                    SSCoreAppInfoProvider(appContext),
                    SSCoreAdIdProvider(SSCoreAdInfoLoader.getInstance(appContext)),
                    validator,
                    client,
                    managing,
                    logger,
                    resolving)
            return SSCoreRewardedAdClient(adClient)
        }
    }

    /**
     * Receives the outcome as one Result, a success with the JSON or a failure with the error,
     * instead of a nullable pair.
     */
    interface Completable {
        fun onComplete(result: Result<JSONObject, Throwable>)
    }

    /**
     * Forwards to the wrapped request, so whether a pending completion still fires depends on
     * adRequest.
     */
    fun cancelRequest() = adRequest.cancelRequest()

    /**
     * Both defaults let callers omit completable. With a null completable the request still runs,
     * but the outcome is dropped, because every branch calls completable?.onComplete.
     */
    fun requestRewardedAd(
        placementID: String,
        sdkVersion: String,
        isNoRTBRequest: Boolean,
        childDirected: SSCoreChildDirected,
        underAgeOfConsent: SSCoreUnderAgeOfConsent,
        adapterParams: Map<String, Any>? = null,
        completable: Completable? = null
    ) = requestRewardedAd(
        placementID,
        sdkVersion,
        isNoRTBRequest,
        childDirected,
        underAgeOfConsent,
        adapterParams
    ) { result, e ->
        when {
            // The error is checked first, so a reply carrying both an error and a result becomes a
            // failure.
            e != null -> completable?.onComplete(Result.failure(e))
            result != null -> completable?.onComplete(Result.success(result))
            else -> completable?.onComplete(
                Result.failure(
                    SSCoreRewardedAdClientException(
                        "No data",
                        SSCoreRewardedAdClientException.ERROR_CODE_NO_DATA
                    )
                )
            )
        }
    }

    fun requestRewardedAd(
        placementID: String,
        sdkVersion: String,
        isNoRTBRequest: Boolean,
        childDirected: SSCoreChildDirected,
        underAgeOfConsent: SSCoreUnderAgeOfConsent,
        adapterParams: Map<String, Any>?,
        completion: (JSONObject?, Throwable?) -> Unit,
    ) {
        // Every rewarded request uses a schedule count of 99; the no-RTB flag is copied straight
        // from the caller.
        val builder =
            SSCoreAdRequest.Builder(placementID, sdkVersion)
                .withScheduleCount(99)
                .withNoRTB(isNoRTBRequest)

        // The request is child-directed if either the flag or the consent age says so
        val isChildDirected =
            if (childDirected == SSCoreChildDirected.YES
                || underAgeOfConsent == SSCoreUnderAgeOfConsent.CHILD_APPROPRIATE) {
                SSCoreChildDirected.YES
            } else {
                // Reached only when childDirected is not YES and the consent age is not
                // CHILD_APPROPRIATE, for example NO with any other age.
                SSCoreChildDirected.NO
            }

        builder.withChildDirected(isChildDirected)
        // adapterParams may be null and is passed through as given.
        builder.withAdapterParams(adapterParams)

        // Completion always gets exactly one non-null argument: the error, the JSON, or a NO_DATA
        // exception when adRequest reports neither.
        adRequest.requestAd(builder) { result, e ->
            when {
                e != null -> completion(null, e)
                result != null -> completion(result, null)
                else -> completion(
                    null,
                    SSCoreRewardedAdClientException(
                        "No data",
                        SSCoreRewardedAdClientException.ERROR_CODE_NO_DATA
                    )
                )
            }
        }
    }

    /**
     * Same as the main overload with adapterParams set to null, for callers that pass only a
     * completion lambda.
     */
    fun requestRewardedAd(
        placementID: String,
        sdkVersion: String,
        isNoRTBRequest: Boolean,
        childDirected: SSCoreChildDirected,
        underAgeOfConsent: SSCoreUnderAgeOfConsent,
        completion: (JSONObject?, Throwable?) -> Unit,
    ) =
        requestRewardedAd(
            placementID,
            sdkVersion,
            isNoRTBRequest,
            childDirected,
            underAgeOfConsent,
            null,
            completion
        )
}
