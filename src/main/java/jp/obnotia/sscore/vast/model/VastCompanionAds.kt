/*
 * Serializable holder for a list of companions, empty by default.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class VastCompanionAds(val companions: List<VastCompanion> = emptyList()) : Serializable {
    companion object
}
