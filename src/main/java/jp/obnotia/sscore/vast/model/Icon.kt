/*
 * Describes an icon with optional size, position, framework, static resource and click data, every
 * field defaulting to null; Java-serializable like its sibling models.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Icon(
    val program: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val xPosition: String? = null,
    val yPosition: String? = null,
    val apFramework: String? = null,
    val staticResource: StaticResource? = null,
    val iconClicks: IconClicks? = null
) : Serializable
