/*
 * Serializable script resource with a required URL, an optional API framework, and a
 * browserOptional flag that defaults to false.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class JavaScriptResource(
    val url: String,
    val apiFramework: String? = null,
    val browserOptional: Boolean = false
) : Serializable {
    companion object
}
