/*
 * Carries end cards and an optional lpUrl, passed to Extension under the fixed type "apc".
 */
package jp.obnotia.sscore.vast.model

internal data class APCExtension(
    val endCards: List<EndCard> = listOf(),
    val lpUrl: String? = null,
    override val service: String? = null,
    override val adnw: String? = null
) : Extension("apc", service, adnw) {
    internal companion object
}
