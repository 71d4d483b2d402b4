/*
 * Resolves the device's region off the calling thread, using a still-valid cached entry when one
 * can be read and otherwise asking a chain of providers. On a cache miss, fetchFromProvider
 * follows each provider's nextProvider link until one returns a known region or the chain ends.
 * Known results are written back under the same cache key, so later calls reuse them, and the
 * listener runs on the injected dispatcher, IO by default.
 */
package jp.obnotia.sscore.region

import jp.obnotia.sscore.cache.SSCoreCache
import jp.obnotia.sscore.cache.SSCoreCacheIO
import jp.obnotia.sscore.cache.SSCoreCacheItem
import jp.obnotia.sscore.http.SSCoreHttp
import jp.obnotia.sscore.http.SSCoreHttpAggregation
import jp.obnotia.sscore.logger.SSCoreLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SSCoreRegionService constructor(
        private val provider: RegionProvidable,
        private val cacheHandler: SSCoreCacheIO = SSCoreCache.IN_MEMORY,
        val options: SSCoreRegionOptions = SSCoreRegionOptions(),
        private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : SSCoreRegionGettable {
    override fun getRegionAsync(completionListener: SSCoreRegionProviderCompletionListener?) {
        CoroutineScope(dispatcher).launch {
            // Only a live cache entry holding region info is used
            val region = runCatching {
                (cacheHandler.cache(SSCoreRegionService::class.java.name + ".SSCoreRegion").maybe() as SSCoreCacheItem?)
                        ?.takeIf { it.isAlive() }
                        ?.data()?.maybe() as? SSCoreRegionInfo
            }.onFailure {
                // Any exception while reading or casting the cached value is logged and treated as
                // a miss, so control falls through to the providers.
                SSCoreLogger.DEFAULT.debug("Failed to read region cache: $it")
            }.getOrNull()

            if (region !== null) {
                SSCoreLogger.DEFAULT.debug("getRegion uses cache: countryCode: ${region.countryCode}, region: ${region.region}")
                completionListener?.onComplete(region)
            } else {
                fetchFromProvider(provider).let { completionListener?.onComplete(it) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun createInstance(): SSCoreRegionGettable {
            // The default chain tries the locationFromIP endpoint first and falls back to geoip,
            // and both providers share one HTTP aggregation built from a single new client.
            return SSCoreRegionService(
                    SSCoreHttpAggregation(SSCoreHttp.newClient()).let { aggregation ->
                        RegionProvider(RegionProviderConfig(
                                "locationFromIP",
                                "https://region.example/locationFromIP"
                        ), aggregation).also {
                            it.nextProvider = RegionProvider(RegionProviderConfig(
                                    "geoip",
                                    "https://geoip.example/aux/geoip"
                            ), aggregation)
                        }
                    }
            )
        }
    }

    internal suspend fun fetchFromProvider(provider: RegionProvidable): SSCoreRegionInfo {
        val region = provider.get().also {
            // An unknown answer with a next provider returns that provider's result directly, so
            // the cache write below runs only in the call that produced the final answer. With no
            // next provider, the unknown result falls through and is returned.
            if (it.isUnknown) {
                val nextProvider = provider.nextProvider
                if (nextProvider !== null) {
                    return fetchFromProvider(nextProvider)
                }
            }
        }
        // Only known regions are cached, valid for options.lifeTimeSec seconds. A failed write is
        // logged, and the region is still returned.
        if (!region.isUnknown) runCatching {
            SSCoreCacheItem(
                    region,
                    SSCoreCacheItem.DurationForCacheValidity.inSeconds(options.lifeTimeSec),
            ).let { cacheItem -> cacheHandler.writeCache(cacheItem, SSCoreRegionService::class.java.name + ".SSCoreRegion") }
        }.onFailure {
            SSCoreLogger.DEFAULT.error("Failed to write the region info to cache: $it")
        }
        return region
    }
}
