/*
 * Serializable value record for one companion. Only width and height must be given; every other
 * attribute defaults to null or an empty list. Sizes are kept as raw strings, not parsed numbers.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class VastCompanion(
    val width: String,
    val height: String,
    val id: String? = null,
    val assetWidth: String? = null,
    val assetHeight: String? = null,
    val expandedWidth: String? = null,
    val expandedHeight: String? = null,
    val apiFramework: String? = null,
    val adSlotId: String? = null,
    val staticResource: StaticResource? = null,
    val iFrameResource: String? = null,
    val htmlResource: String? = null,
    val trackingEvents: List<TrackingEvent> = emptyList(),
    val companionClickThrough: String? = null,
    val companionClickTracking: List<String> = emptyList()
) : Serializable {
    companion object
}
