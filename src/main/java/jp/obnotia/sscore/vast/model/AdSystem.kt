/*
 * Pairs a required ad system value with an optional version string.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class AdSystem(
    val value: String,
    val version: String? = null
) : Serializable {
    internal companion object
}
