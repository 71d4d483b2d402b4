/*
 * Java-serializable pair of a required creative type and resource url.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class StaticResource(
    val creativeType: String,
    val url: String
) : Serializable {
    companion object
}
