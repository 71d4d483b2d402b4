/*
 * Carries a numeric error code and puts it before the message, e.g. "code: 1, message: No data".
 */
package jp.obnotia.sscore.adrequest

class SSCoreNonRewardedAdClientException(
    message: String,
    val errorCode: Int
) : Exception("code: $errorCode, message: $message") {
    companion object {
        const val ERROR_CODE_NO_DATA = 1
    }
}
