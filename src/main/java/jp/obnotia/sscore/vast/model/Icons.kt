/*
 * Wraps a required list of Icon values and does not implement Serializable.
 */
package jp.obnotia.sscore.vast.model

data class Icons(
    val icons: List<Icon>
)
