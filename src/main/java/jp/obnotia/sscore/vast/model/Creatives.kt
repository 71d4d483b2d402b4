/*
 * Holds a list of Creative; unlike sibling holders, the list has no default.
 */
package jp.obnotia.sscore.vast.model

internal data class Creatives (
    val creatives: List<Creative>
)
