/*
 * Groups the ad request error codes with the exception that carries them. The exception message
 * combines the code's readable name with an optional reason.
 */
package jp.obnotia.sscore.adrequest

object SSCoreAdRequestError {

    class AdRequestException internal constructor(
        val errorCode: ErrorCode,
        val reason: String? = null
    ) : Exception(buildMessage(errorCode, reason)) {
        companion object {
            /**
             * HTTP_ERROR with reason "x" gives "code: httpError, reason: x". A null or empty
             * reason gives just "code: httpError".
             */
            private fun buildMessage(code: ErrorCode, reason: String?): String {
                return if (reason.isNullOrEmpty()) {
                    "code: $code"
                } else {
                    "code: $code, reason: $reason"
                }
            }
        }
    }

    /**
     * The numeric code is kept separate from the text name that toString returns.
     */
    enum class ErrorCode(val code: Int) {
        UNKNOWN_ERROR(0),
        INVALID_SERVER_URL(1),
        HTTP_ERROR(2),
        NO_RESPONSE_DATA(3);

        /**
         * Returns the camelCase names used in exception messages instead of the enum constant
         * names.
         */
        override fun toString(): String {
            return when (this) {
                UNKNOWN_ERROR -> "unknownError"
                INVALID_SERVER_URL -> "invalidServerURL"
                HTTP_ERROR -> "httpError"
                NO_RESPONSE_DATA -> "noResponseData"
            }
        }
    }
}
