/*
 * Rejects a request when the device's OS version, read as a Double, is below the configured
 * minimum, returning an HTTP_ERROR AdRequestException. A request without device info passes.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.type.Result

class SSCoreAdRequestOSVersionValidator internal constructor(private val minOsVersion: Double) :
    SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result<Any, Throwable> {
        // With a minimum of 5.0, a device at 4.4 fails. The message names only the minimum, not
        // the device's version.
        return adRequest.device?.let { device ->
            if (device.getOsVersionAsDouble() < minOsVersion) {
                Result.failure(
                    SSCoreAdRequestError.ErrorCode.HTTP_ERROR.toException(
                        "Android version is lower than minimum supported version " +
                            "(Android $minOsVersion)."
                    )
                )
            } else {
                Result.success()
            }
        } ?: Result.success()
    }
}
