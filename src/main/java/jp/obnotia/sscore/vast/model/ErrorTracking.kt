/*
 * Serializable value that holds a single error-tracking URL, with an empty companion object.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class ErrorTracking(
    val url: String
) : Serializable {
    companion object
}
