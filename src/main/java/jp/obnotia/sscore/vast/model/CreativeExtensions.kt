/*
 * Wraps a CreativeExtension list, empty by default, held by Creative as one field.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class CreativeExtensions(
    val creativeExtensions: List<CreativeExtension> = listOf()
) : Serializable {
    internal companion object
}
