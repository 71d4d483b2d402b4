/*
 * Holds the read-only parameter set that AdServerURL turns into query parameters, together with
 * the Builder that collects it. The Builder starts from a placement ID and an SDK version, fills
 * every other field with a default, and each with-setter returns the same Builder for chaining.
 * Collection setters store copies, so later changes to the caller's map or list do not reach the
 * request. build snapshots the current fields and can be called repeatedly.
 */
package jp.obnotia.sscore.adrequest

import jp.obnotia.sscore.device.SSCoreAppInfo
import jp.obnotia.sscore.device.SSCoreDevice
import jp.obnotia.sscore.userconsent.SSCoreUserConsentStatus
import kotlin.math.max

/**
 * `SSCoreAdRequest` represents parameters for SSP server.
 *
 * get an instance of `SSCoreAdRequest`, use `SSCoreAdRequest.Builder`
 *
 * @see      SSCoreAdRequest.Builder
 */
class SSCoreAdRequest private constructor(
    val placementID: String,
    val sdkVersion: String,
    val scheduleCount: Int,
    val appInfo: SSCoreAppInfo?,
    val device: SSCoreDevice?,
    val isMraidEnabled: Boolean,
    val headerBiddingParams: Map<String, String>,
    val labelTargeting: Map<String, String>,
    val childDirected: SSCoreChildDirected,
    val consentStatus: SSCoreUserConsentStatus,
    val adId: String?,
    val errorScheduleIDs: List<String>,
    val location: SSCoreLocation?,
    val noRTB: Boolean?,
    val adapterParams: Map<String, Any>?
) {
    /**
     * An empty companion, which lets extensions be declared on SSCoreAdRequest.Companion.
     */
    companion object

    class Builder constructor(
        private val placementID: String,
        private val sdkVersion: String
    ) {
        private var appInfo: SSCoreAppInfo? = null
        private var device: SSCoreDevice? = null
        private var mraidEnabled: Boolean = false
        private var adId: String? = null
        private var location: SSCoreLocation? = null
        /**
         * Null means unset; AdServerURL sends it the same as false unless consent is DENIED.
         */
        private var noRTB: Boolean? = null
        private var adapterParams: Map<String, Any>? = null
        private var scheduleCount: Int = 1
        private var headerBiddingParams: Map<String, String> = mapOf()
        private var labelTargeting: Map<String, String> = mapOf()
        /**
         * Both UNKNOWN defaults mean child_directed is omitted and consent is not treated as
         * denied.
         */
        private var childDirected: SSCoreChildDirected = SSCoreChildDirected.UNKNOWN
        private var consentStatus = SSCoreUserConsentStatus.UNKNOWN
        private var errorScheduleIDs: List<String> = listOf()

        fun withAppInfo(appInfo: SSCoreAppInfo?) = this.apply {
            this.appInfo = appInfo
        }

        fun withDevice(device: SSCoreDevice?) = this.apply {
            this.device = device
        }

        fun withMraidEnabled(mraidEnabled: Boolean) = this.apply {
            this.mraidEnabled = mraidEnabled
        }

        fun withHeaderBiddingParams(headerBiddingParams: Map<String, String>) = this.apply {
            // toMap stores a new map, so the caller can reuse or mutate its own map afterwards.
            this.headerBiddingParams = headerBiddingParams.toMap()
        }

        fun withLabelTargeting(labelTargeting: Map<String, String>) = this.apply {
            this.labelTargeting = labelTargeting.toMap()
        }

        fun withScheduleCount(scheduleCount: Int) = this.apply {
            // Values below 1 are raised to 1: 0 or -2 become 1, while 4 stays 4.
            this.scheduleCount = max(scheduleCount, 1)
        }

        fun withChildDirected(childDirected: SSCoreChildDirected) = this.apply {
            this.childDirected = childDirected
        }

        fun withConsentStatus(consentStatus: SSCoreUserConsentStatus) = this.apply {
            this.consentStatus = consentStatus
        }

        fun withAdId(adId: String?) = this.apply {
            this.adId = adId
        }

        fun withErrorScheduleIDs(errorScheduleIDs: List<String>) = this.apply {
            this.errorScheduleIDs = errorScheduleIDs.toList()
        }

        fun withLocation(location: SSCoreLocation?) = this.apply {
            this.location = location
        }

        fun withNoRTB(noRTB: Boolean?) = this.apply {
            this.noRTB = noRTB
        }

        fun withAdapterParams(adapterParams: Map<String, Any>?) = this.apply {
            // Null stays null. The copy is shallow: the keys are copied into a new map, but the
            // value objects are shared.
            this.adapterParams = adapterParams?.toMap()
        }

        /**
         * Setters replace fields rather than mutating them, so requests built earlier are
         * unaffected when the Builder is reused.
         */
        fun build(): SSCoreAdRequest = SSCoreAdRequest(
            placementID = placementID,
            sdkVersion = sdkVersion,
            scheduleCount = scheduleCount,
            appInfo = appInfo,
            device = device,
            isMraidEnabled = mraidEnabled,
            headerBiddingParams = headerBiddingParams,
            labelTargeting = labelTargeting,
            childDirected = childDirected,
            consentStatus = consentStatus,
            adId = adId,
            errorScheduleIDs = errorScheduleIDs,
            location = location,
            noRTB = noRTB,
            adapterParams = adapterParams
        )
    }

    /**
     * A null appInfo, device or location prints as empty text, while a null adId, noRTB or
     * adapterParams prints as "null". trimIndent removes the shared indentation.
     */
    override fun toString(): String = """
            ${SSCoreAdRequest::class.simpleName} {
                placementID: $placementID,
                sdkVersion: $sdkVersion,
                scheduleCount: $scheduleCount,
                appInfo: ${appInfo ?: ""},
                device: ${device ?: ""},
                isMraidEnabled: $isMraidEnabled,
                headerBiddingParams: $headerBiddingParams,
                labelTargeting: $labelTargeting,
                childDirected: $childDirected,
                consentStatus: $consentStatus,
                adId: $adId,
                errorScheduleIDs: $errorScheduleIDs,
                location: ${location ?: ""},
                noRTB: ${noRTB},
                adapterParams: $adapterParams,
            }
        """.trimIndent()
}
