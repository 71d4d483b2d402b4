/*
 * Combines several validators into one. It runs them in list order and returns the first failure
 * unchanged; an empty list always succeeds.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.device.SSCoreDevice
import jp.obnotia.sscore.type.Result as SSCoreResult

internal class SSCoreAdRequestValidator(private val validators: List<SSCoreAdRequestValidation>) :
    SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): SSCoreResult<Any, Throwable> {
        // The loop stops at the first failure, so list order decides which error is reported and
        // whether later validators run.
        validators.forEach { validator ->
            val result = validator.validate(adRequest)
            if (!result.isSuccess) {
                return result
            }
        }
        return SSCoreResult.success()
    }
}

// OS version as a number, 0.0 when it cannot be parsed
private val SSCoreDevice.osVersionAsDouble: Double
    get() = osVersion.toDoubleOrNull() ?: 0.0
