/*
 * Builds the HTTPS ad-server request URI from a server domain, an SSCoreAdRequest and an ad
 * format, or wraps a Uri that was built elsewhere. create sets the path adsv/v1 and then appends
 * query parameters in a fixed order: base SDK fields, optional app and device fields, fields for
 * the chosen format, then child-directed, advertising ID and location. Whether the privacy-related
 * parameters are sent depends on both childDirected and consentStatus, so a change to one branch
 * should be checked against the others. The finished Uri is kept in a read-only field and exposed
 * through url.
 */
package jp.obnotia.sscore.adrequest

import android.net.Uri
import jp.obnotia.sscore.userconsent.SSCoreUserConsentStatus

/**
 * The constructor is private, so instances come only from create or fromUri.
 */
class AdServerURL private constructor(private val uri: Uri) {
    companion object {
        @JvmStatic
        fun create(
            domain: SSCoreAdServerDomain,
            request: SSCoreAdRequest,
            adFormat: AdFormat
        ): AdServerURL {
            return AdServerURL(
                Uri.Builder()
                    .scheme("https")
                    .authority(domain.domain.removeSuffix("/"))
                    .path("adsv/v1")
                    .apply {
                        addQueryParameter("id", request.placementID)
                        addQueryParameter("sdktype", "1")
                        addQueryParameter("sdkver", request.sdkVersion)
                        addQueryParameter("t", "json3")
                        // The scheduleCount prefix appears only above one: a count of 3 gives
                        // "3SSPLOC", while 1 gives plain "SSPLOC". The Builder clamps the count to
                        // at least 1.
                        val progressive = if (request.scheduleCount > 1)
                            "${request.scheduleCount}SSPLOC"
                        else
                            "SSPLOC"
                        addQueryParameter("posall", progressive)
                        request.appInfo?.let { appInfo ->
                            addQueryParameter("appname", appInfo.appName)
                            addQueryParameter("appbundle", appInfo.appId)
                            addQueryParameter("appver", appInfo.appVersion)
                        }
                        request.device?.let { device ->
                            addQueryParameter("lang", device.language)
                            addQueryParameter("locale", device.locale)
                            addQueryParameter("tz", device.timeZone)
                            addQueryParameter("networktype", device.networkType)
                            addQueryParameter("carrier", device.carrierNumber)
                            addQueryParameter("model", device.modelName)
                            addQueryParameter("platform", device.os)
                            addQueryParameter("platformv", device.osVersion)
                            addQueryParameter("arch", device.architecture)
                            addQueryParameter("bitness", device.bitness.toString())
                            // A width or height of zero or less is treated as unknown, and that
                            // parameter is left out.
                            if (device.screenWidthInDp > 0) {
                                addQueryParameter("dw", device.screenWidthInDp.toString())
                            }
                            if (device.screenHeightInDp > 0) {
                                addQueryParameter("dh", device.screenHeightInDp.toString())
                            }
                            // forced() is reached only after isPresent has been checked, and the
                            // "do" parameter is omitted otherwise.
                            if (device.orientation.isPresent) {
                                addQueryParameter("do", device.orientation.forced().value)
                            }
                        }
                        when (adFormat) {
                            AdFormat.NON_REWARD -> {
                                addQueryParameter("imark", "1")
                                addQueryParameter("vplayer", "1")
                                if (request.isMraidEnabled) {
                                    addQueryParameter("mraid", "2.0")
                                }
                                // Caller-supplied maps are appended verbatim. Uri.Builder appends
                                // rather than replaces, so a key that repeats a fixed name
                                // produces a duplicate parameter.
                                request.headerBiddingParams.forEach { (key, value) ->
                                    addQueryParameter(key, value)
                                }
                                request.labelTargeting.forEach { (key, value) ->
                                    addQueryParameter(key, value)
                                }
                                // Error schedule IDs are sent only for single-schedule requests
                                // and are joined with commas: ["a", "b"] becomes "a,b".
                                if (request.errorScheduleIDs.isNotEmpty() && request.scheduleCount <= 1) {
                                    addQueryParameter("wo-sch-id", request.errorScheduleIDs.joinToString(","))
                                }
                            }
                            AdFormat.REWARD -> {
                                addQueryParameter("sdkname", getSdkName(adFormat))
                                // DENIED consent forces nortb=1 whatever noRTB holds. Otherwise
                                // noRTB true gives "1", and false or null gives "0".
                                if (request.consentStatus == SSCoreUserConsentStatus.DENIED) {
                                    addQueryParameter("nortb", "1")
                                } else {
                                    addQueryParameter("nortb", if (request.noRTB == true) "1" else "0")
                                }
                                // Values are turned into text through a string template, so 5 is
                                // sent as "5".
                                request.adapterParams?.forEach { (key, value) ->
                                    addQueryParameter(key, "$value")
                                }
                            }
                        }
                        // child_directed is omitted for UNKNOWN; YES sends "1" and any other value
                        // sends "0".
                        if (request.childDirected != SSCoreChildDirected.UNKNOWN) {
                            addQueryParameter(
                                "child_directed",
                                if (request.childDirected == SSCoreChildDirected.YES) "1" else "0"
                            )
                        }
                        // The advertising ID is never sent when childDirected is YES. For REWARD
                        // it is also withheld when consent is DENIED; NON_REWARD does not check
                        // consent here.
                        request.adId?.let { adId ->
                            if (request.childDirected != SSCoreChildDirected.YES) {
                                when (adFormat) {
                                    AdFormat.NON_REWARD -> {
                                        addQueryParameter("advertising_id", adId)
                                    }
                                    AdFormat.REWARD -> {
                                        if (request.consentStatus != SSCoreUserConsentStatus.DENIED) {
                                            addQueryParameter("advertising_id", adId)
                                        }
                                    }
                                }
                            }
                        }
                        request.location?.let { location ->
                            addQueryParameter("lat", location.latitude.toString())
                            addQueryParameter("lon", location.longitude.toString())
                        }
                    }
                    .build()
            )
        }

        /**
         * Wraps the given Uri as is, with no check of its scheme, path or parameters.
         */
        @JvmStatic
        fun fromUri(url: Uri): AdServerURL {
            return AdServerURL(url)
        }
    }

    val url: Uri
        get() {
            return this.uri
        }
}
