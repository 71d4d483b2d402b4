/*
 * Java-serializable record of one media file: delivery, type and url are required; the rest
 * default to null, with sizes and bitrates kept as strings.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class MediaFile(
    val delivery: String,
    val type: String,
    val url: String,
    val width: String? = null,
    val height: String? = null,
    val codec: String? = null,
    val id: String? = null,
    val bitrate: String? = null,
    val minBitrate: String? = null,
    val maxBitrate: String? = null,
    val scalable: Boolean? = null,
    val maintainAspectRatio: Boolean? = null,
    val apiFramework: String? = null
) : Serializable {
    companion object
}
