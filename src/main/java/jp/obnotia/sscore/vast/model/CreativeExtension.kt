/*
 * Per-creative display settings; isOnPlaying defaults to true while every other field defaults to
 * null.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class CreativeExtension(
    val type: String? = null,
    val hSize: Int? = null,
    val isOnPlaying: Boolean = true,
    val ctaButtonText: String? = null,
    val ctaButtonTextExtra: String? = null
) : Serializable {
    internal companion object
}
