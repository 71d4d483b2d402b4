/*
 * Serializable impression record with a required URL and an optional id that defaults to null.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Impression(
    val url: String,
    val id: String? = null
) : Serializable {
    companion object
}
