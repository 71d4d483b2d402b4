/*
 * Java-serializable, immutable values of one non-linear creative, all optional: null means absent,
 * and click tracking defaults to an empty list rather than null.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class NonLinear(
    val width: String? = null,
    val height: String? = null,
    val expandedWidth: String? = null,
    val expandedHeight: String? = null,
    val scalable: Boolean? = null,
    val maintainAspectRatio: Boolean? = null,
    val minSuggestedDuration: String? = null,
    val apiFramework: String? = null,
    val staticResource: StaticResource? = null,
    val iFrameResource: String? = null,
    val htmlResource: String? = null,
    val nonLinearClickThrough: String? = null,
    val nonLinearClickTracking: List<String> = emptyList()
) : Serializable {
    /**
     * The empty companion gives extension functions a place to attach.
     */
    companion object
}
