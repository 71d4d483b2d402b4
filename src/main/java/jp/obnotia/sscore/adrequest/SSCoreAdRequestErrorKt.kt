/*
 * Shorthand the validators use to wrap an error code and an optional reason in an
 * AdRequestException. JvmName fixes the Java class name.
 */
@file:JvmName("SSCoreAdRequestErrorKt")

package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.adrequest.SSCoreAdRequestError.AdRequestException

internal fun SSCoreAdRequestError.ErrorCode.toException(reason: String? = null): AdRequestException {
    return AdRequestException(this, reason)
}
