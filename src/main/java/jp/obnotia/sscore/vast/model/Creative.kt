/*
 * One creative whose linear, non-linear, companion and extension parts all default to null, so any
 * may be absent.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Creative(
    val creativeId: String? = null,
    val sequence: String? = null,
    val linear: Linear? = null,
    val nonLinear: NonLinear? = null,
    val companionAds: VastCompanionAds? = null,
    val creativeExtensions: CreativeExtensions? = null
) : Serializable {
    internal companion object
}
