package jp.obnotia.sscore.vast

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Resolves a batch of [WrapperToResolve] entries concurrently within the given coroutine scope.
 *
 * Each item is dispatched via `async` and awaited with [awaitAll], so the caller does not
 * proceed until every wrapper in [wrappers] has finished processing.
 *
 * @param wrappers The wrappers to process in this batch.
 * @param manager The [VastManager] instance used to process each wrapper.
 * @param vastLoadable The network layer used to fetch remote wrapper URLs.
 * @param maxDepth The depth limit passed on to each wrapper's processing.
 * @param visitedUrls Set of already-visited wrapper URLs, shared across all coroutines.
 * @param queue Shared queue passed on to each wrapper's processing.
 * @param inlineCreativesMap Shared map passed on to each wrapper's processing.
 */
internal class VastManagerResolveWrapperChainingAsyncClosure2x1(
    private val wrappers: List<WrapperToResolve>,
    private val manager: VastManager,
    private val vastLoadable: VastLoadable,
    private val maxDepth: Int,
    private val visitedUrls: Set<String>,
    private val queue: ConcurrentLinkedQueue<WrapperToResolve>,
    private val inlineCreativesMap: ConcurrentHashMap<String, Any>
) : suspend (CoroutineScope) -> List<Unit> {
    override suspend fun invoke(scope: CoroutineScope): List<Unit> {
        return wrappers.map { wrapper ->
            scope.async {
                manager.processWrapper(
                    wrapperToResolve = wrapper,
                    vastLoadable = vastLoadable,
                    maxDepth = maxDepth,
                    visitedUrls = visitedUrls,
                    queue = queue,
                    inlineCreativesMap = inlineCreativesMap
                )
            }
        }.awaitAll()
    }
}
