/*
 * Pairs an API name, used only in logs, with the URL to request.
 */
package jp.obnotia.sscore.region

internal data class RegionProviderConfig(
    val apiName: String,
    val url: String
)
