/*
 * Turns the listener-based getRegionAsync into a suspend call that resumes with the listener's
 * region. Because no cancellation handler is attached, cancelling only abandons the wait.
 */
package jp.obnotia.sscore.region

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun SSCoreRegionGettable.getRegion(): SSCoreRegionInfo =
    suspendCancellableCoroutine { continuation ->
        getRegionAsync(object : SSCoreRegionProviderCompletionListener {
            override fun onComplete(regionInfo: SSCoreRegionInfo) {
                continuation.resume(regionInfo)
            }
        })
    }
