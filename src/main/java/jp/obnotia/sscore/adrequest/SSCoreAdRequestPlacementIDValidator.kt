/*
 * Fails a request whose placement ID is empty, returning an INVALID_SERVER_URL AdRequestException.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.type.Result

internal class SSCoreAdRequestPlacementIDValidator : SSCoreAdRequestValidation {

    override fun validate(adRequest: SSCoreAdRequest): Result<Any, Throwable> {
        // isEmpty checks only the length, so a placement ID made of spaces passes.
        return if (adRequest.placementID.isEmpty()) {
            Result.failure(
                SSCoreAdRequestError.ErrorCode.INVALID_SERVER_URL.toException(
                    "placementID is empty."
                )
            )
        } else {
            Result.success()
        }
    }
}
