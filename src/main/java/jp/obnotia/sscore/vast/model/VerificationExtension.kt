/*
 * Serializable record whose vendor, script resource and parameters have no defaults, so each must
 * be passed explicitly, even as null.
 */
package jp.obnotia.sscore.vast.model

import java.io.Serializable

data class VerificationExtension(
    val vendor: String?,
    val javaScriptResource: JavaScriptResource?,
    val verificationParameters: String?,
    val trackings: List<TrackingEvent> = emptyList()
) : Serializable {
    companion object
}
