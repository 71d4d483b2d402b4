/*
 * Looks up the device's country and region over HTTP and resolves to an SSCoreRegionInfo, falling
 * back to the unknown value when anything fails. The no-argument get builds the default JSON and
 * GeoIP token headers and passes them to get(headers). That method wraps the callback-based
 * SSCoreHttpClient in a suspending call. The request callback parses the JSON body, reads isoCode
 * and region, and resumes the coroutine exactly once per callback. nextProvider is a settable link
 * required by RegionProvidable, and nothing in this class reads it.
 */
package jp.obnotia.sscore.region

import jp.obnotia.sscore.http.SSCoreHttpClient
import jp.obnotia.sscore.http.SSCoreHttpException
import jp.obnotia.sscore.http.SSCoreHttpRequest
import jp.obnotia.sscore.http.SSCoreHttpResponse
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.type.Result

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

internal class RegionProvider(
    val config: RegionProviderConfig,
    private val httpClient: SSCoreHttpClient
) : RegionProvidable {

    override var nextProvider: RegionProvidable? = null

    override suspend fun get(): SSCoreRegionInfo {
        val headers = SSCoreHttpRequest.Headers()
            .addedOrReplaced("Content-Type", "application/json")
            .addedOrReplaced(
                "X-SO-USE-GEOIP-TOKEN",
                "YOUR_GEOIP_TOKEN"
            )

        return get(headers)
    }

    /**
     * This overload lets callers supply their own headers. A failure while building the request is
     * caught and mapped to the unknown value instead of being thrown. The request gets a 10-second
     * connect timeout.
     */
    internal suspend fun get(headers: SSCoreHttpRequest.Headers): SSCoreRegionInfo =
        suspendCancellableCoroutine { continuation ->
            SSCoreLogger.DEFAULT.debug("fetch the location using api: ${config.apiName}")

            val requestResult = runCatching {
                SSCoreHttpRequest.Builder(config.url)
                    .withMethod(SSCoreHttpRequest.Method.GET)
                    .withHeaders(headers)
                    .withConnectTimeout(SSCoreHttpRequest.Timeout.inMilliseconds(10_000))
                    .build()
            }

            val error = requestResult.exceptionOrNull()
            if (error != null) {
                SSCoreLogger.DEFAULT.error("failed to build HTTP request: ${error.message}")
                // Resuming here ends the coroutine without sending any request.
                continuation.resume(SSCoreRegionInfo.unknown())
            } else {
                // The !! holds because, in this branch, building the request raised no exception.
                httpClient.request(
                    requestResult.getOrNull()!!,
                    object : SSCoreHttpClient.OnRequestCompleteListener {
                        override fun onRequestCompleted(
                            result: Result<SSCoreHttpResponse, SSCoreHttpException>
                        ) {
                            val logger = SSCoreLogger.DEFAULT

                            logger.debug("finished requesting.")

                            // Each failure branch below only logs, then falls through to the
                            // single unknown resume at the end.
                            if (result.error.isPresent()) {
                                val errorMessage = result.error.forced().message ?: "Unknown error"
                                logger.error("Request failed: $errorMessage")
                            } else {
                                val response = result.data.forced()
                                if (response.statusCode != 200) {
                                    logger.debug("status code is not 200.")

                                    val json = response.readJson().maybe()

                                    if (json != null) {
                                        val message = extractErrorMessage(json)
                                        logger.error("failed to get the region. errorMessage: $message")
                                    } else { // Couldn't parse response body
                                        logger.error("failed to get the region. Invalid response body.")
                                    }
                                } else {
                                    val json = response.readJson().maybe()

                                    if (json == null) {
                                        logger.error("failed to parse response body.")
                                    } else {
                                        logger.debug("response: ${json.toString(4)}")

                                        // A missing or empty isoCode counts as failure even on a
                                        // 200 response, while region may be empty. For example,
                                        // {"isoCode":"us","region":"ca"} becomes
                                        // SSCoreRegionInfo("US", "CA").
                                        val countryCode = json.optString("isoCode", "")
                                        if (countryCode.isEmpty()) {
                                            val message = extractErrorMessage(json)
                                            logger.error("isoCode is empty. errorMessage: $message")
                                        } else {
                                            val region = json.optString("region", "")
                                            val info = SSCoreRegionInfo(
                                                countryCode.uppercase(),
                                                region.uppercase()
                                            )
                                            logger.debug("got country code: isoCode: ${info.countryCode}, region: ${info.region}")
                                            continuation.resume(info)
                                            // The return keeps the fallback resume below from
                                            // running, which would otherwise resume the coroutine
                                            // a second time.
                                            return
                                        }
                                    }
                                }
                            }

                            // Every non-success path reaches this line: a transport error, a
                            // non-200 status, an unparsable body or an empty isoCode.
                            continuation.resume(SSCoreRegionInfo.unknown())
                        }
                    }
                )
            }
        }

    /**
     * Uses error.message whenever an "error" object exists, even if that object has no message,
     * and reads the top-level message only when there is no such object. So {"error":{}} gives "",
     * and {"message":"x"} gives "x".
     */
    private fun extractErrorMessage(jsonObject: JSONObject): String {
        return jsonObject
            .optJSONObject("error")
            ?.optString("message", "")
            ?: jsonObject.optString("message", "")
    }
}
