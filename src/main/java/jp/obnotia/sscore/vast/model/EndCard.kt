/*
 * An end card URL with optional width and height; only url is required.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

internal data class EndCard(
    val url: String,
    val width: Int? = null,
    val height: Int? = null
) : Serializable {
    internal companion object
}
