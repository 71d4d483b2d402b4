/*
 * Builds an ad request through a chain of asynchronous steps and fetches the ad JSON over HTTP.
 * requestAd runs a Sequencer that fills one shared SSCoreAdRequest.Builder in order: ad ID,
 * device, app info, consent status, then validation. Each step hands control on by calling
 * completable.onComplete. The validated request becomes the sequence's data, from which
 * handleRequestReady picks an adhoc or regular server URL and issues a GET; handleHttpResponse
 * then parses the body into a JSONObject. Errors raised before the HTTP call reach completion
 * through runOnMainThread, while the HTTP outcome goes to completion directly from the client's
 * callback.
 */
package jp.obnotia.sscore.adrequest

import android.os.Handler
import android.os.Looper
import jp.obnotia.sscore.adid.SSCoreAdIdProvidable
import jp.obnotia.sscore.device.SSCoreAppInfo
import jp.obnotia.sscore.device.SSCoreAppInfoProvidable
import jp.obnotia.sscore.device.SSCoreDevice
import jp.obnotia.sscore.device.SSCoreDeviceProvidable
import jp.obnotia.sscore.http.SSCoreHttpClient
import jp.obnotia.sscore.http.SSCoreHttpRequest
import jp.obnotia.sscore.http.SSCoreHttpResponse
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.sequence.Completable
import jp.obnotia.sscore.sequence.Sequencer
import jp.obnotia.sscore.type.Result
import jp.obnotia.sscore.userconsent.SSCoreUserConsentManaging
import jp.obnotia.sscore.userconsent.SSCoreUserConsentStatus
import org.json.JSONObject

/**
 * The consent manager, logger and adhoc resolver are optional; without them the consent step,
 * debug logging and adhoc URLs are skipped.
 */
class AdClient(
    private val domain: SSCoreAdServerDomain,
    private val adFormat: AdFormat,

    private val deviceProvider: SSCoreDeviceProvidable,
    private val appInfoProvider: SSCoreAppInfoProvidable,
    private val adIdProvider: SSCoreAdIdProvidable,
    private val validator: SSCoreAdRequestValidation,

    private val httpClient: SSCoreHttpClient,

    private val userConsentManager: SSCoreUserConsentManaging? = null,

    private val logger: SSCoreLogger? = null,
    private val adhocPlacementResolver: SSCoreAdhocPlacementResolving? = null,
) : SSCoreAdRequesting {

    override fun cancelRequest() {
        httpClient.cancel()
    }

    override fun requestAd(
        requestBuilder: SSCoreAdRequest.Builder,
        completion: (response: JSONObject?, error: Throwable?) -> Unit,
    ) {
        // Set by the consent step's callback and read in the final run block; it stays null when
        // there is no consent manager, which rules out the adhoc URL.
        var isEUAccess: Boolean? = null
        Sequencer { completable -> fetchAdIdInfo(requestBuilder, completable) }
            .then { _, completable -> provideDevice(requestBuilder, completable) }
            .then { _, completable -> provideAppInfo(requestBuilder, completable) }
            .then { _, completable -> checkConsent(requestBuilder, completable) { isEUAccess = it } }
            .then { _, completable -> validateRequest(requestBuilder, completable) }
            .run { result -> handleRequestReady(isEUAccess, completion, result) }
    }

    private fun fetchAdIdInfo(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
    ) {
        // attachAdId runs inside the getAdInfo callback, so adId() is read only after the provider
        // has finished fetching.
        adIdProvider.getAdInfo {
            attachAdId(requestBuilder, completable)
        }
    }

    private fun attachAdId(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
    ) {
        // A missing ad ID does not fail the step; the request is simply built without one.
        adIdProvider.adId().takeIf { it.isPresent }?.let { adId ->
            requestBuilder.withAdId(adId.forced().value)
        }
        completable.onComplete(Result.success())
    }

    private fun provideDevice(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
    ) {
        deviceProvider.provideDevice { attachDevice(requestBuilder, completable, it) }
    }

    // Without a consent manager the step completes without touching the consent status.
    private fun checkConsent(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
        onConsentResult: (Boolean) -> Unit,
    ) {
        userConsentManager?.let {
            it.shouldRequestConsent(object : SSCoreUserConsentManaging.Completable {
                // The same flag drives both outputs: true sets DENIED and marks the access as EU,
                // and false sets UNKNOWN.
                override fun onComplete(shouldRequestConsent: Boolean) {
                    onConsentResult(shouldRequestConsent)
                    requestBuilder.withConsentStatus(
                        if (shouldRequestConsent) SSCoreUserConsentStatus.DENIED else SSCoreUserConsentStatus.UNKNOWN
                    )
                    completable.onComplete(Result.success())
                }
            })
        } ?: completable.onComplete(Result.success())
    }

    private fun handleRequestReady(
        isEUAccess: Boolean?,
        completion: (response: JSONObject?, error: Throwable?) -> Unit,
        result: Result<Any, Exception>
    ) {
        // A failure from any step, such as a validation error, ends here with a null response and
        // no HTTP call.
        if (!result.isSuccess) {
            runOnMainThread {
                completion(null, result.error.forced())
            }
            return
        }

        // On success the data is the request that validateRequest passed along; any other type is
        // reported as UNKNOWN_ERROR.
        val request = result.data.forced() as? SSCoreAdRequest
        if (request == null) {
            runOnMainThread {
                completion(null, SSCoreAdRequestError.ErrorCode.UNKNOWN_ERROR.toException(
                    "Sequencer returned unexpected data type."
                ))
            }
            return
        }
        logger?.debug("Ad request parameter: $request")

        // The adhoc URL is used only when isEUAccess is true, a resolver exists, and it accepts
        // the placement ID. If adhocURL then returns null, the request fails with
        // INVALID_SERVER_URL instead of falling back to the regular server URL.
        val uri: String? = if (isEUAccess == true && adhocPlacementResolver != null &&
            adhocPlacementResolver.useAdhoc(request.placementID)
        ) {
            adhocPlacementResolver.adhocURL(request.placementID)?.toString()
        } else {
            AdServerURL.create(domain, request, adFormat)?.url?.toString()
        }
        if (uri == null) {
            runOnMainThread {
                completion(null, SSCoreAdRequestError.ErrorCode.INVALID_SERVER_URL.toException())
            }
            return
        }
        logger?.debug("Ad request URL: $uri")

        // The completion reached from this callback is not wrapped in runOnMainThread, so it runs
        // on whatever thread the HTTP client calls back on.
        httpClient.request(SSCoreHttpRequest.Builder(uri)
                               .withMethod(SSCoreHttpRequest.Method.GET)
                               .build()
        ) { response ->
            handleHttpResponse(completion, response)
        }
    }

    private fun validateRequest(requestBuilder: SSCoreAdRequest.Builder, completable: Completable) {
        // Building happens here, after the earlier steps have attached their fields. On success
        // the built request is carried forward as the sequence's data.
        val request = requestBuilder.build()
        validator
            .validate(request)
            .onSuccess { completable.onComplete(Result.success(request)) }
            .onFailure { exception ->
                completable.onComplete(Result.failure(exception))
            }
    }

    private fun attachAppInfo(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
        appInfo: Result<*, *>,
    ) {
        // A failed app info result is skipped, and the step still succeeds.
        appInfo.takeIf { it.isSuccess }
               ?.let { requestBuilder.withAppInfo(it.data.forced() as SSCoreAppInfo) }
        completable.onComplete(Result.success())
    }

    private fun provideAppInfo(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
    ) {
        appInfoProvider.provideAppInfo { attachAppInfo(requestBuilder, completable, it) }
    }

    private fun attachDevice(
        requestBuilder: SSCoreAdRequest.Builder,
        completable: Completable,
        result: Result<*, *>,
    ) {
        // Unlike attachAppInfo, this checks whether data is present rather than isSuccess.
        result.data
            .takeIf { it.isPresent }
            ?.let { requestBuilder.withDevice(it.forced() as SSCoreDevice) }
        completable.onComplete(Result.success())
    }

    private fun handleHttpResponse(
        completion: (response: JSONObject?, error: Throwable?) -> Unit,
        result: Result<*, *>,
    ) {
        if (!result.isSuccess) {
            completion(null, SSCoreAdRequestError.ErrorCode.HTTP_ERROR.toException())
            return
        }

        // runCatching turns any throw from unwrapping, JSON reading or the cast into a failure,
        // which is reported below as NO_RESPONSE_DATA.
        val json = runCatching {
            (result.data.unwrap() as SSCoreHttpResponse)
                .readJson()
                .unwrap() as JSONObject
        }

        if (json.isSuccess) {
            completion(json.getOrNull(), null)
            return
        }

        completion(
            null,
            SSCoreAdRequestError.ErrorCode.NO_RESPONSE_DATA.toException("No response data.")
        )
    }

    private fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs immediately; otherwise it is posted to the main looper
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        Handler(Looper.getMainLooper()).post { block() }
    }
}
