/*
 * Player error made of an ErrorCode with a numeric value, a message and an optional cause;
 * toString shows both the code's name and its number.
 */
package jp.obnotia.sscore.video.base

/**
 * プレイヤーエラー情報
 */
data class SSCorePlayerError(
    val code: ErrorCode,
    val message: String,
    val cause: Throwable? = null
) {
    override fun toString(): String {
        return "SSCorePlayerError(code=${code.name}(${code.value}), message='$message', cause=$cause)"
    }

    enum class ErrorCode(val value: Int) {
        MEDIA_LOAD_FAILED(1001),
        MEDIA_PLAYBACK_FAILED(1002),
        UNSUPPORTED_MEDIA_FORMAT(1003),
        NETWORK_ERROR(1004),
        TIMEOUT(1005),
        UNKNOWN(9999);
        
        companion object {
            fun fromValue(value: Int): ErrorCode {
                // Searches the constants in order; any unmatched number, such as 1234, maps to
                // UNKNOWN rather than throwing.
                return values().find { it.value == value } ?: UNKNOWN
            }
        }
    }
}
