/*
 * Immutable, Java-serializable holder of a linear ad's values, where every property has a default,
 * so Linear() is valid.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

/**
 * Duration and skipoffset stay unparsed strings.
 */
data class Linear(
    val duration: String? = null,
    val skipoffset: String? = null,
    val trackingEvents: List<TrackingEvent> = emptyList(),
    val videoClicks: VideoClicks? = null,
    val mediaFiles: List<MediaFile> = emptyList(),
    val icons: Icons? = null
) : Serializable {
    companion object
}
