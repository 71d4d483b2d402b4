/*
 * Fetches a VAST document over HTTP as raw bytes, through either a listener-based call or a
 * suspending one. The suspending loadData parses the string into a URL and bridges the listener
 * version into a coroutine. The listener version builds a GET request with a 60-second read
 * timeout and creates a new client for each load. handleResponse then turns the outcome into
 * either the response bytes or a network-error failure, and cancels that client afterwards.
 */
package jp.obnotia.sscore.vast

import java.net.URL
import jp.obnotia.sscore.http.SSCoreHttp
import jp.obnotia.sscore.http.SSCoreHttpClient
import jp.obnotia.sscore.http.SSCoreHttpRequest
import jp.obnotia.sscore.http.SSCoreHttpResponse
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.type.Result
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class VastLoader : VastLoadable {
    companion object {
        private fun handleResponse(
            listener: VastLoadable.OnVastLoadListener,
            loader: VastLoader,
            httpClient: SSCoreHttpClient,
            result: Result<SSCoreHttpResponse, Throwable>
        ) {
            // Each path in this try reports exactly one result to the listener.
            try {
                if (result.isSuccess) {
                    result.data.forced()
                        .readData()
                        .ifPresentOrElse(
                            { data -> deliverData(listener, data) },
                            { reportNoData(listener) }
                        )
                } else {
                    listener.onVastLoaded(Result.failure(VastParserException.networkError(result.error.forced())))
                }
            } finally {
                // Because this runs in finally, the client is cancelled even if the listener
                // throws; a failure here is only logged and never reaches the listener.
                runCatching { httpClient.cancelAll() }.onFailure {
                    SSCoreLogger.DEFAULT.warn("HttpClient cleanup failed (non-critical): ${it.message}")
                }
            }
        }

        /**
         * An absent body is reported as a network failure, so callers never get a success without
         * data.
         */
        private fun reportNoData(listener: VastLoadable.OnVastLoadListener) {
            listener.onVastLoaded(
                Result.failure(VastParserException.networkError(Exception("No data received")))
            )
        }

        private fun deliverData(listener: VastLoadable.OnVastLoadListener, data: ByteArray) {
            listener.onVastLoaded(Result.success(data))
        }
    }

    /**
     * A malformed string makes the URL constructor throw, and that exception resumes the caller as
     * it is, without being wrapped in VastParserException.
     */
    override suspend fun loadData(url: String): ByteArray =
        suspendCancellableCoroutine { cont ->
            runCatching { URL(url) }
                .onSuccess { url ->
                    loadData(url, object : VastLoadable.OnVastLoadListener {
                        override fun onVastLoaded(result: Result<ByteArray, VastParserException>) {
                            if (result.isSuccess) {
                                cont.resume(result.data.forced())
                            } else {
                                cont.resumeWithException(result.error.forced())
                            }
                        }
                    })
                    cont.invokeOnCancellation {
                    }
                }
                .onFailure { cont.resumeWithException(it) }
        }

    override fun loadData(url: URL, listener: VastLoadable.OnVastLoadListener) {
        val request = runCatching {
            SSCoreHttpRequest.Builder(url.toString())
                .withMethod(SSCoreHttpRequest.Method.GET)
                .withReadTimeout(SSCoreHttpRequest.Timeout.inSeconds(60))
                .build()
        }.getOrElse {
            // A request that cannot be built is reported through the listener, and the method
            // returns before any client is created.
            listener.onVastLoaded(Result.failure(VastParserException.networkError(it)))
            return
        }

        val httpClient = SSCoreHttp.newClient()
        httpClient.request(request) { result -> handleResponse(listener, this, httpClient, result) }
    }
}
