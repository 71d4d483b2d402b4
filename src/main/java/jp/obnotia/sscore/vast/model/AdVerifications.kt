/*
 * Groups verification extensions under the fixed Extension type "AdVerifications", defaulting to
 * empty.
 */
package jp.obnotia.sscore.vast.model

internal data class AdVerifications(
    val verifications: List<VerificationExtension> = listOf()
) : Extension("AdVerifications") {
    internal companion object
}
