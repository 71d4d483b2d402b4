/*
 * Decides whether user consent is needed by matching the device's country against a country list
 * from cloud configuration. Callers register a completion through shouldRequestConsent. Only the
 * first one into an empty queue starts the round of region lookup, cloud config load and
 * onCloudConfigLoaded, while later ones wait for that same round. The result is stored in a
 * volatile field read by isConsentRequired and then delivered to every queued completion.
 */
package jp.obnotia.sscore.userconsent

import android.content.Context
import java.util.Locale
import jp.obnotia.sscore.cloudconfig.SSCoreCloudConfig
import jp.obnotia.sscore.cloudconfig.SSCoreCloudConfigException
import jp.obnotia.sscore.cloudconfig.SSCoreCloudConfigLoadable
import jp.obnotia.sscore.cloudconfig.SSCoreCloudConfigLoader
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.region.SSCoreRegionGettable
import jp.obnotia.sscore.region.SSCoreRegionInfo
import jp.obnotia.sscore.region.SSCoreRegionService
import jp.obnotia.sscore.type.Result

class SSCoreUserConsentManager @JvmOverloads constructor(
        private val cloudConfigProvider: SSCoreCloudConfigLoadable,
        private val locationService: SSCoreRegionGettable,
        private val logger: SSCoreLogger? = null
) : SSCoreUserConsentManaging {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun createInstance(context: Context, logger: SSCoreLogger? = null): SSCoreUserConsentManager {
            return SSCoreUserConsentManager(
                    SSCoreCloudConfigLoader.newLoader(context),
                    SSCoreRegionService.createInstance(),
                    logger
            )
        }
    }

    @Volatile
    private var consentRequired: Boolean? = null
    private val lock = Object()
    private val pendingCompletions = arrayListOf<SSCoreUserConsentManaging.Completable>()

    /**
     * Until an evaluation finishes, consent is reported as required.
     */
    override fun isConsentRequired(): Boolean = consentRequired ?: true

    override fun shouldRequestConsent(completion: SSCoreUserConsentManaging.Completable) {
        // The emptiness check and the add happen under one lock, so among concurrent callers
        // exactly one sees an empty queue and triggers the request.
        val shouldRequestRegion = synchronized(lock) {
            val shouldRequestRegion = pendingCompletions.isEmpty()
            pendingCompletions.add(completion)
            return@synchronized shouldRequestRegion
        }

        if (shouldRequestRegion) {
            requestRegion()
        } else {
            logger?.debug("Queuing consent request...")
        }
    }

    private fun requestRegion() {
        locationService.getRegionAsync { region -> onRegionReceived(region) }
    }

    private fun onRegionReceived(region: SSCoreRegionInfo) {
        logger?.debug("Received region info: countryCode=${region.countryCode}, region=${region.region}")
        requestCloudConfig(region)
    }

    private fun requestCloudConfig(region: SSCoreRegionInfo) {
        cloudConfigProvider.loadCloudConfig { result -> onCloudConfigLoaded(region, result) }
    }

    private fun onCloudConfigLoaded(region: SSCoreRegionInfo, result: Result<SSCoreCloudConfig, SSCoreCloudConfigException>) {
        val countryCodes = if (result.isSuccess) {
            result.data.forced().euCountryCodes.codes()
        } else {
            logger?.error("Cloud config request failed: ${result.error.forced().message}")
            listOf()
        }

        val country = region.countryCode.toUpperCase(Locale.ROOT)
        // Without a country list consent is always required; "99" always counts as requiring it
        val consentRequired =
                countryCodes.mapTo(LinkedHashSet<String>()) { it.toUpperCase(Locale.ROOT) }.let {
                    if (it.isEmpty()) {
                        true
                    } else it.add("99")
                        .let { _ -> it.contains(country) }
                }
        logger?.debug("Consent evaluation finished: countryCode=$country, consentRequired=$consentRequired")
        this.consentRequired = consentRequired

        // The queue is copied and cleared under the lock, but completions run outside it. A
        // completion that calls shouldRequestConsent again finds an empty queue and starts a new
        // round instead of blocking.
        val completions = synchronized(lock) {
            pendingCompletions.toList().also {
                pendingCompletions.clear()
            }
        }
        completions.forEach {
            it.onComplete(consentRequired)
        }
    }
}
