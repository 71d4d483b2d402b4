/*
 * Wraps another SSCoreHttpClient so that a request for a URL already in flight is not sent again.
 * Later callers' listeners join the first request, and all of them receive the same Result. Within
 * this class every change to pendingListeners and requesting happens on one single-thread
 * executor, so the plain HashMap needs no locking. The wrapped client's completion hops back onto
 * that executor before the listeners run.
 */
package jp.obnotia.sscore.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

public final class SSCoreHttpAggregation extends SSCoreHttpClient {

    // region: property

    /**
     * リクエスト処理を順番に実行するためSingleThreadExecutorを利用します。
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final SSCoreHttpClient client;

    /**
     * 現在保持している登録済みのListenerリストを、キーをurlとしてマップで保持します。
     */
    public final HashMap<String, List<OnRequestCompleteListener>> pendingListeners = new HashMap<>();

    public final Optional<SSCoreLogger> logger;

    /**
     * 現在Aggregationがリクエスト中か否か
     */
    public boolean requesting = false;

    // endregion: property

    // region: Constructor

    public SSCoreHttpAggregation(final SSCoreHttpClient client) {
        this(client, null);
    }

    public SSCoreHttpAggregation(final SSCoreHttpClient client,
                                 final SSCoreLogger logger) {
        this.client = client;
        this.logger = Optional.of(logger);
    }

    // endregion: Constructor

    // region: Public method

    @Override
    public void cancelAll() {
        // The wrapped client is cancelled first, and the clear is queued behind earlier tasks.
        // Listeners cleared this way are never called, and a completion that arrives afterwards
        // takes the no-listener branch in completeRequest.
        client.cancelAll();
        executor.submit(() -> {
            pendingListeners.clear();
            requesting = false;
        });
    }

    @Override
    public void request(final SSCoreHttpRequest request, final OnRequestCompleteListener listener) {
        // Only enqueues the work; listeners are always called later on the executor thread.
        executor.submit(() -> {
            requestOrQueue(request, listener);
        });
        return;
    }

    private void requestOrQueue(final SSCoreHttpRequest request, final OnRequestCompleteListener listener) {

        logger.ifPresent((logger) -> logger.debug("Requesting " + request.url));

        // Requests are keyed by the URL string only, which for GET includes the query. Two
        // requests with the same URL but a different method or body therefore share the first
        // one's result. This is read before the entry below is created, because afterwards it
        // would always be true.
        final boolean inFlight = pendingListeners.containsKey(request.url.toString());

        // 新しくリクエストが来たらリスナを登録
        List<OnRequestCompleteListener> listeners = pendingListeners.get(request.url.toString());
        if (listeners == null) {
            listeners = new ArrayList<>();
            pendingListeners.put(request.url.toString(), listeners);
        }
        // A null listener still leaves an entry, so duplicates that arrive in the meantime are
        // coalesced.
        if (listener != null) {
            listeners.add(listener);
        }

        if (inFlight) {
            logger.ifPresent((logger) -> {
                logger.debug("Already requesting " + request.url);
            });
            return;
        }

        requesting = true;

        client.request(request, (result) -> {
            // Returns to the executor so that map changes stay on its single thread, whatever
            // thread the wrapped client calls back on.
            executor.submit(() -> completeRequest(request, result));
        });
    }

    private void completeRequest(final SSCoreHttpRequest request, final Result<SSCoreHttpResponse, SSCoreHttpException> result) {
        logger.ifPresent((logger) -> logger.debug("Request finished " + request.url));

        // リクエストが終わったらリスナを起動
        if (!pendingListeners.containsKey(request.url.toString())) {
            requesting = !pendingListeners.isEmpty();
            logger.ifPresent((logger) -> logger.debug("No listener for " + request.url));
            return;
        }
        // The entry is removed before the listeners run, so a request for the same URL that is
        // processed after this task starts a fresh request.
        List<OnRequestCompleteListener> requestCompleteListeners = pendingListeners.remove(request.url.toString());
        requesting = !pendingListeners.isEmpty();
        if (requestCompleteListeners == null) return;
        for (OnRequestCompleteListener listener : requestCompleteListeners) {
            listener.onRequestCompleted(result);
        }
    }

    // endregion: Public method

    // deprecated methods

    /**
     * @deprecated {@link #cancelAll()}を呼び出してください。
     */
    @Override
    @Deprecated
    public void cancel() {
        cancelAll();
    }

}
