package jp.obnotia.sscore.http;

import app.bridge.ExecutorUtils;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import jp.obnotia.sscore.type.Result;

/**
 * {@link SSCoreHttpClient}はHTTPリクエストを行うクライアントです。
 */
public abstract class SSCoreHttpClient implements Serializable {

    /**
     * 指定したリクエストを実行します。
     * リクエストの結果は、返却される{@link Future}から取得できます。
     *
     * @param request リクエストパラメータ
     * @return {@link Future<Result<SSCoreHttpResponse, SSCoreHttpException>>}
     */
    public final Future<Result<SSCoreHttpResponse, SSCoreHttpException>> request(final SSCoreHttpRequest request) {
        final CompletableFuture<Result<SSCoreHttpResponse, SSCoreHttpException>> future = ExecutorUtils.createCompletableFuture();
        request(request, (result) -> future.complete(result));
        return future;
    }

    /**
     * 指定したリクエストを実行します。<br>
     * この関数に対して指定したリクエストを実行し、完了時のコールバックをリスナで受け取ります。
     * この関数を呼び出した箇所では、リクエストの成否・レスポンスの内容を確認する事ができません。<br>
     *
     * @param request  リクエストパラメータ
     * @param listener リクエスト完了時のコールバック
     */
    public abstract void request(final SSCoreHttpRequest request, final OnRequestCompleteListener listener);

    /**
     * 全てのリクエストをキャンセルします。
     */
    public abstract void cancelAll();

    // deprecated methods

    /**
     * @deprecated {@link #cancelAll()}を呼び出してください。
     */
    @Deprecated
    public abstract void cancel();

    // region: Interface

    public interface OnRequestCompleteListener {

        /**
         * リクエスト完了時に呼び出されるリスナです。<br>
         * リクエスト完了時のレスポンスを {@link Result<SSCoreHttpResponse, SSCoreHttpException>}で受け取ります。
         *
         * @param result {@link SSCoreHttpResponse} リクエスト完了時のレスポンスです。
         * @see Result
         */
        void onRequestCompleted(Result<SSCoreHttpResponse, SSCoreHttpException> result);
    }
}
