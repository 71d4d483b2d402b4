/*
 * Serializable country and region pair. The unknown value pairs the sentinel country code with an
 * empty region, and isUnknown checks only the country code.
 */
package jp.obnotia.sscore.region

import java.io.Serializable

data class SSCoreRegionInfo(
    val countryCode: String,
    val region: String
) : Serializable {
    companion object {
        const val UNKNOWN_COUNTRY_CODE = "99"

        @JvmStatic
        fun unknown(): SSCoreRegionInfo = SSCoreRegionInfo(UNKNOWN_COUNTRY_CODE, "")
    }

    val isUnknown: Boolean get() = countryCode == UNKNOWN_COUNTRY_CODE
}
