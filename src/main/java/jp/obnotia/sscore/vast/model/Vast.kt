/*
 * Immutable, serializable version-and-ads record that can search nested wrapper chains for inline
 * ads.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class Vast(val version: String, val ads: List<Ad> = emptyList()) : Serializable {
    fun containsInlineRecursively(): Boolean {
        for (ad in ads) {
            // A missing wrapper or chain yields null, which fails != true, so that ad is skipped.
            if (ad.inline == null && (ad.wrapper?.chainedVast?.containsInlineRecursively() != true))
                continue
            return true
        }
        return false
    }

    companion object
}
