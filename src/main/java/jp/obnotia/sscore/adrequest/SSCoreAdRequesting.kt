/*
 * Defines the ad request contract: implementers supply cancelRequest and a callback-based
 * requestAd that reports nullable data and error, and a default overload adapts that callback into
 * a single Result.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.type.Result

import org.json.JSONObject

interface SSCoreAdRequesting {
    fun cancelRequest()

    fun requestAd(
        requestBuilder: SSCoreAdRequest.Builder,
        completion: (result: Result<JSONObject, Throwable>) -> Unit
    ) {
        // Error wins when both are set; if the implementation reports neither, this callback
        // throws IllegalStateException instead of completing.
        requestAd(requestBuilder) { data, error ->
            when {
                error != null -> completion(Result.failure(error))
                data != null -> completion(Result.success(data))
                else -> throw IllegalStateException("Both data and error are null")
            }
        }
    }

    fun requestAd(
        requestBuilder: SSCoreAdRequest.Builder,
        completion: (data: JSONObject?, throwable: Throwable?) -> Unit
    )
}
