/*
 * Passes an ad request only when the injected reachability reports the network reachable,
 * otherwise failing with NoNetworkException; the request is not inspected.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.device.SSCoreReachability
import jp.obnotia.sscore.type.Result

class SSCoreReachabilityValidator(private val reachability: SSCoreReachability.Reachable2) :
    SSCoreAdRequestValidation {
    override fun validate(adRequest: SSCoreAdRequest): Result<Any, Throwable> {
        return if (reachability.isReachable()) {
            Result.success()
        } else {
            Result.failure(SSCoreRuntimeError.NoNetworkException())
        }
    }
}
