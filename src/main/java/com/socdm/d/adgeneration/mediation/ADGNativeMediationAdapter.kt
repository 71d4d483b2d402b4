/*
 * Loads a native-ad mediation adapter by class name through reflection and wraps it with a logger.
 * create returns null, after logging, when the class can't be instantiated or isn't an
 * ADGNativeInterfaceChild. Callers then use initializeMediation, startMediation and destroy, each
 * of which forwards to the wrapped adapter.
 */
package com.socdm.d.adgeneration.mediation

import android.content.Context

import com.socdm.adgeneration.IADGLogger

class ADGNativeMediationAdapter(
    @JvmField val adapter: ADGNativeInterfaceChild,
    @JvmField val logger: IADGLogger,
) {
    companion object {
        @JvmStatic
        fun create(className: String, logger: IADGLogger): ADGNativeMediationAdapter? {
            return kotlin.runCatching {
                // Needs a no-argument constructor; any reflection failure here is logged by
                // onFailure and ends as null.
                Class.forName(className).getDeclaredConstructor().newInstance()
            }.onFailure {
                logger.getLogger().error("Failed to load mediation adapter class: $className", it)
            }.mapCatching { obj ->
                if (obj is ADGNativeInterfaceChild) {
                    ADGNativeMediationAdapter(obj, logger)
                } else {
                    logger.getLogger().error("$className does not extend ADGNativeInterfaceChild.")
                    // Throwing inside mapCatching makes the result a failure, so getOrNull yields
                    // null.
                    throw Exception()
                }
            }.getOrNull()
        }
    }

    fun initializeMediation(context: Context, adId: String?, contentUrl: String?, enableTestMode: Boolean): Boolean {
        // Returns before any setter runs, so a rejected OS version leaves the adapter
        // unconfigured.
        if (!adapter.checkOSVersion()) {
            logger.getLogger().error("Mediation adapter does not support this OS version.")
            return false
        }
        adapter.setContext(context)
        adapter.setAdId(adId)
        adapter.setContentUrl(contentUrl)
        adapter.setEnableTestMode(enableTestMode)
        // This class sets the listener only later, in startMediation.
        return adapter.loadProcess()
    }

    fun startMediation(listener: ADGNativeInterfaceChildListener) {
        adapter.setListener(listener)
        adapter.startProcess()
    }

    fun destroy() {
        adapter.finishProcess()
    }
}
