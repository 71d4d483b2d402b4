/*
 * Serializable aggregate of ad system, title, description, advertiser, creatives, impressions,
 * error trackers and extensions; the three lists default to empty and every other field defaults
 * to null.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class InLine(
    val adSystem: AdSystem? = null,
    val adTitle: String? = null,
    val description: String? = null,
    val advertiser: String? = null,
    val creatives: List<Creative> = emptyList(),
    val impressions: List<Impression> = emptyList(),
    val errors: List<ErrorTracking> = emptyList(),
    val extensions: Extensions? = null
) : Serializable {
    companion object
}
