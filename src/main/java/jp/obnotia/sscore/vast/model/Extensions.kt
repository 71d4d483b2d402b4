/*
 * Wraps a list of Extension entries, empty by default, as a serializable value.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Extensions(
    val extensions: List<Extension> = emptyList()
) : Serializable {
    companion object
}
