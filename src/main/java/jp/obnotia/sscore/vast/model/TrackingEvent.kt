/*
 * Immutable, serializable pairing of an event name with a URL, with an optional offset.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class TrackingEvent(val event: String, val url: String, val offset: String? = null) :
    Serializable {
    companion object
}
