/*
 * Rejects a request whose device reports an API level below the configured minimum, returning an
 * HTTP_ERROR AdRequestException. A request without device info passes.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.type.Result

class SSCoreAdRequestAPILevelValidator internal constructor(private val minApiLevel: Int) :
    SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result<Any, Throwable> {
        // With a minimum of 21, level 19 fails with "API level 19 is lower than minimum supported
        // level (21).", while level 21 passes.
        return adRequest.device?.let { device ->
            if (device.apiLevel < minApiLevel) {
                Result.failure(
                    SSCoreAdRequestError.ErrorCode.HTTP_ERROR.toException(
                        "API level ${device.apiLevel} is lower than minimum supported level " +
                            "($minApiLevel)."
                    )
                )
            } else {
                Result.success()
            }
        } ?: Result.success()
    }
}
