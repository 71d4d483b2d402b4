/*
 * Serializable click data in which every field is optional, defaulting to null or empty lists.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class VideoClicks(
    val clickThrough: String? = null,
    val clickTracking: List<String> = emptyList(),
    val customClick: List<String> = emptyList()
) : Serializable {
    companion object
}
