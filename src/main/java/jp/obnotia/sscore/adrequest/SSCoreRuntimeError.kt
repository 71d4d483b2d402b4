/*
 * Closed set of runtime failures, each with a fixed message; only permission denial appends
 * caller-supplied detail.
 */
package jp.obnotia.sscore.adrequest

sealed class SSCoreRuntimeError(message: String?) : Exception(message) {
    class ActivityDestroyedException : SSCoreRuntimeError("Activity is finishing or destroyed")
    class NoNetworkException : SSCoreRuntimeError("No network connection")
    class PermissionDeniedException(detail: String) : SSCoreRuntimeError("Required permissions missing. $detail")
}
