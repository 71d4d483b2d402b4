/*
 * Parses VAST XML, follows Wrapper ad tag URLs through chains of loaded VAST documents, and reads
 * impressions, media files and tracking events out of the resulting tree. parseVastWithChaining
 * parses the XML in a coroutine on the shared scope and hands the result to
 * resolveWrapperChainingAsync. That function gathers unvisited Wrapper URLs, passes them to a
 * block run under withTimeout, and writes each resolved child Vast back onto its Wrapper as
 * chainedVast, matched by ad index. processWrapper loads and parses one URL and recurses with one
 * less depth. The getters walk that chainedVast tree recursively, and cleanup cancels the shared
 * scope for good.
 */
package jp.obnotia.sscore.vast

import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import jp.obnotia.sscore.type.Result
import jp.obnotia.sscore.vast.model.Creative
import jp.obnotia.sscore.vast.model.Impression
import jp.obnotia.sscore.vast.model.MediaFile
import jp.obnotia.sscore.vast.model.TrackingEvent
import jp.obnotia.sscore.vast.model.Vast
import jp.obnotia.sscore.vast.parser.Parser
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Wrapper VAST のチェーン解決と VAST データ抽出を管理するクラス。
 * マルチスレッド対応のため Kotlin コルーチンベースで構築されている。
 *
 * Java、Kotlin の両方で動作するクラス設計。
 */
class VastManager @JvmOverloads constructor(
    /** 非同期処理を実行するスレッド */
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * Volatile because the setter may run on a caller thread while coroutines on the dispatcher
     * read the value.
     */
    @Volatile
    private var _loadTimeoutSeconds: Long = 15L

    /** Wrapper 解決のタイムアウト時間（秒） (デフォルト 15 秒, 範囲 1〜300) */
    @get:JvmName("getLoadTimeoutSeconds")
    @set:JvmName("setLoadTimeoutSeconds")
    var loadTimeoutSeconds: Long
        get() = _loadTimeoutSeconds
        set(value) {
            // Out-of-range values are clamped rather than rejected, e.g. 0 becomes 1 and 500
            // becomes 300.
            _loadTimeoutSeconds = value.coerceIn(1L, 300L)
        }

    /** [VastManager] のライフサイクルに紐づく CoroutineScope ([cleanup] でキャンセルされる) */
    private val scope = CoroutineScope(
        dispatcher + SupervisorJob() + VastManagerSpecialInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key)
    )

    /**
     * [VastManager] の内部リソースとコルーチンを破棄する。
     *
     * 既存の [scope]（CoroutineScope）がキャンセルされるため、以前に開始された非同期処理からの
     * 完了コールバックは保証されず、通知される前にキャンセルされる可能性がある。
     */
    fun cleanup() {
        // A cancelled scope does not start coroutines launched afterwards, so later
        // parseVastWithChaining calls on this instance never call back; this also applies to the
        // shared instance.
        scope.cancel()
    }

    /**
     * [Vast] 構造体からインプレッション一覧を取得する。
     * 各 Ad の Inline と Wrapper のインプレッションに加え、
     * Wrapper の [jp.obnotia.sscore.vast.model.Wrapper.chainedVast] からも再帰的に収集する。
     *
     * @param vast 操作対象の VAST オブジェクト
     * @return 解析済みのインプレッション情報配列(存在しない場合は空)
     */
    fun getImpressions(vast: Vast): List<Impression> {
        // Duplicates are kept. For each ad the order is Inline impressions, then Wrapper
        // impressions, then those of the chained VAST, depth first.
        return vast.ads.flatMap { ad ->
            val current = mutableListOf<Impression>()
            ad.inline?.let { current.addAll(it.impressions) }
            ad.wrapper?.let { wrapper ->
                current.addAll(wrapper.impressions)
                wrapper.chainedVast?.let { current.addAll(getImpressions(it)) }
            }
            current
        }
    }

    /**
     * [Vast] 構造体からメディアファイル一覧を取得する。
     *
     * 最初に存在する Inline のみが対象。
     * Inline を持たない Ad は Wrapper の [jp.obnotia.sscore.vast.model.Wrapper.chainedVast] を再帰的にチェックし、
     * 空でない結果が得られた時点でそれを返す。
     *
     * @param vast 操作対象の VAST オブジェクト
     * @return 解析されたメディアファイル配列 (存在しない場合は空)
     */
    fun getMediaFiles(vast: Vast): List<MediaFile> {
        // Ad order decides the result. An Inline ad returns at once, even with an empty list, so
        // later ads are never checked. A Wrapper whose chain yields nothing lets the loop move on
        // to the next ad.
        for (ad in vast.ads) {
            ad.inline?.let { inline ->
                return inline.creatives
                    .mapNotNull { it.linear }
                    .flatMap { it.mediaFiles }
            }
            ad.wrapper?.chainedVast?.let { chained ->
                // 再帰的にメディアファイルを取得
                val files = getMediaFiles(chained)
                // An empty chained result is not returned, so a later ad can still supply files.
                if (files.isNotEmpty()) return files
            }
        }
        return emptyList()
    }

    /**
     * [Vast] 構造体からトラッキングイベント一覧を指定イベントで絞り込んで取得する。
     * Inline と Wrapper の Linear に含まれるイベントに加え、
     * Wrapper の [jp.obnotia.sscore.vast.model.Wrapper.chainedVast] からも再帰的に収集する。
     *
     * @param vast  操作対象の VAST オブジェクト
     * @param event 絞り込むイベント名 (大文字・小文字は区別しない)
     * @return 解析済みのイベント情報配列(存在しない場合は空)
     */
    fun getTrackingEvents(vast: Vast, event: String): List<TrackingEvent> {
        // Like getImpressions, events are appended per ad in the order Inline, Wrapper, then the
        // chained VAST, with no de-duplication.
        return vast.ads.flatMap { ad ->
            val events = mutableListOf<TrackingEvent>()
            ad.inline?.let { events.addAll(filterTrackingEvents(it.creatives, event)) }
            ad.wrapper?.let { wrapper ->
                events.addAll(filterTrackingEvents(wrapper.creatives, event))
                wrapper.chainedVast?.let { chained ->
                    events.addAll(getTrackingEvents(chained, event))
                }
            }
            events
        }
    }

    /**
     * VAST XML の解析、およびラッパー解決のメインエントリポイント。
     *
     * @param xmlString   解析する VAST XML の内容
     * @param loadable    Wrapper タグ URL から VAST を取得するための [VastLoadable] (null の場合は [VastLoader] を使用)
     * @param completion  解析結果を受け取るコールバック
     * @param maxDepth    Wrapper チェーンの再帰深度上限 (デフォルト: 10)
     */
    @JvmOverloads
    fun parseVastWithChaining(
        xmlString: String,
        loadable: VastLoadable?,
        completion: VastParseListener,
        maxDepth: Int = 10
    ) {
        // Encoding happens on the caller thread before launch, because the parser takes UTF-8
        // bytes.
        val data = xmlString.toByteArray(StandardCharsets.UTF_8)
        scope.launch {
            val result = Parser.parse(data)
            if (!result.isSuccess) {
                // The callback runs on the scope's dispatcher thread, not the caller's, for both
                // failure and success.
                completion.onVastParsed(Result.failure(result.error.forced()))
            } else {
                val vast = result.data.unwrap()
                // A new VastLoader is created for each call when no loader is supplied.
                val finalLoadable = loadable ?: VastLoader()
                val resolved = resolveWrapperChainingAsync(vast, finalLoadable, maxDepth, emptySet())
                completion.onVastParsed(resolved)
            }
        }
    }

    // ==== 内部ロジック ====

    /**
     * Wrapper チェーンの再帰的な解決を行う処理。
     */
    internal suspend fun resolveWrapperChainingAsync(
        vast: Vast,
        loadable: VastLoadable,
        depth: Int,
        visitedURLs: Set<String>
    ): Result<Vast, VastParserException> {
        // 最大深度に達した場合
        if (depth <= 0) {
            // At depth zero, nothing more is fetched and the tree is accepted only if an Inline
            // exists somewhere in it. With maxDepth 1, top-level Wrappers are loaded once and
            // their children are checked here at depth 0.
            return if (vast.containsInlineRecursively()) {
                Result.success(vast)
            } else {
                Result.failure(VastParserException.inlineNotFoundAfterMaxDepth())
            }
        }

        // 解決対象の Wrapper を収集 (未訪問の URL のみ)
        val wrappersToProcess = vast.ads.mapIndexedNotNull { index, ad ->
            val wrapper = ad.wrapper ?: return@mapIndexedNotNull null
            val tagURL = wrapper.vastAdTagURI
            // Blank URLs and URLs already seen on this path are skipped without error. Those
            // Wrappers stay unresolved, which stops A→B→A loops.
            if (tagURL.isNullOrEmpty() || visitedURLs.contains(tagURL)) return@mapIndexedNotNull null
            WrapperToResolve(index, wrapper, tagURL)
        }

        // Wrapper が存在しない場合
        if (wrappersToProcess.isEmpty()) {
            // This also covers the case where every Wrapper was skipped, returning the input
            // unchanged.
            return Result.success(vast)
        }

        // Concurrent collections, because results may be written from several coroutines at once.
        val errors = ConcurrentLinkedQueue<VastParserException>()
        val resolvedWrappers = ConcurrentHashMap<Int, Vast>()

        // withTimeout 内では CancellationException が伝播するため全体を1つの try/catch で囲む
        try {
            // The limit is in milliseconds, so the default 15 seconds gives 15000.
            withTimeout(
                loadTimeoutSeconds * 1000,
                VastManagerResolveWrapperChainingAsyncClosure2x1(
                    wrappersToProcess, this, loadable, depth, visitedURLs, errors, resolvedWrappers
                )
            )
        } catch (e: TimeoutCancellationException) {
            // This catch must come first: TimeoutCancellationException is a subclass of
            // CancellationException and would otherwise be rethrown.
            return Result.failure(VastParserException.parseError("VAST parsing timed out."))
        } catch (e: CancellationException) {
            // Other cancellations, such as from cleanup, are rethrown so the coroutine stops
            // instead of reporting a parse failure.
            throw e
        } catch (e: Throwable) {
            // Any other exception escaping the block becomes a failed result carrying the
            // exception's message.
            return Result.failure(VastParserException.parseError("VAST parsing failed: ${e.message}"))
        }

        // エラーがある場合は最初のエラーで失敗を返す
        errors.peek()?.let { return Result.failure(it) }

        // 解決された Vast を対応する index の Wrapper に設定
        val newAds = vast.ads.mapIndexed { index, ad ->
            val chained = resolvedWrappers[index]
            // Only Wrappers with a resolved child are changed; the rest keep their original
            // Wrapper.
            if (ad.wrapper != null && chained != null) {
                ad.copy(wrapper = ad.wrapper.copy(chainedVast = chained))
            } else {
                ad
            }
        }
        // copy builds a new Vast, so the caller's input object is never modified.
        return Result.success(vast.copy(ads = newAds))
    }

    /**
     * 個別の Wrapper タグの非同期取得と再帰的な解析処理チェーン。
     */
    internal suspend fun processWrapper(
        wrapper: WrapperToResolve,
        loadable: VastLoadable,
        depth: Int,
        visitedURLs: Set<String>,
        errors: ConcurrentLinkedQueue<VastParserException>,
        resolvedWrappers: ConcurrentHashMap<Int, Vast>
    ) {
        val parseResult: Result<Vast, VastParserException>
        try {
            // Loading and parsing errors are caught together and recorded in the queue rather than
            // thrown, so a single bad URL never cancels its siblings.
            val data = loadable.loadData(wrapper.url)
            parseResult = Parser.parse(data)
        } catch (e: Throwable) {
            errors.add(VastParserException.parseError("Failed to load wrapper: ${e.message}"))
            return
        }

        if (!parseResult.isSuccess) {
            errors.add(parseResult.error.forced())
            return
        }

        val linkedVast = parseResult.data.unwrap()
        // The visited set grows per branch, so sibling Wrappers may still load the same URL
        // independently.
        val newVisited = visitedURLs + wrapper.url
        val chainingResult = resolveWrapperChainingAsync(linkedVast, loadable, depth - 1, newVisited)
        if (chainingResult.isSuccess) {
            // The result is keyed by the Wrapper's ad index so the caller can put it back on the
            // matching ad.
            resolvedWrappers[wrapper.adIndex] = chainingResult.data.unwrap()
        } else {
            errors.add(chainingResult.error.forced())
        }
    }

    /**
     * The instance is created eagerly with the default IO dispatcher.
     */
    companion object {

        // ==== Singleton =====

        /** シングルトンインスタンス */
        @JvmStatic
        val instance = VastManager()

        // ==== Private Helpers ====

        private fun filterTrackingEvents(creatives: List<Creative>, event: String): List<TrackingEvent> {
            // Only Linear creatives contribute, and matching ignores case, so "Start" matches
            // "start".
            return creatives
                .mapNotNull { it.linear }
                .flatMap { it.trackingEvents }
                .filter { it.event.equals(event, ignoreCase = true) }
        }
    }
}
