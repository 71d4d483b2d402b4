/*
 * Describes an icon with optional size, position, framework, static resource and click data, every
 * field defaulting to null; unlike its sibling models, it does not implement Serializable.
 */
package jp.obnotia.sscore.vast.model

data class Icon(
    val program: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val xPosition: String? = null,
    val yPosition: String? = null,
    val apFramework: String? = null,
    val staticResource: StaticResource? = null,
    val iconClicks: IconClicks? = null
)
