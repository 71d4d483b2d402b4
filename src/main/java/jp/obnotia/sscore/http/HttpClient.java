/*
 * Runs HTTP requests with HttpURLConnection on a shared cached thread pool and hands each outcome
 * to a listener as a Result. request queues startRequest, which calls requestWithRetry.
 * requestWithRetry builds and connects through createConnection, reads the status and, on an
 * exception, recurses on the same thread while retries remain. Connections awaiting a response are
 * kept in connections so that cancelAll can disconnect them from another pool thread.
 */
package jp.obnotia.sscore.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

/**
 * {@link HttpClient} は{@link SSCoreHttpClient}を実装したものです。
 */
final class HttpClient extends SSCoreHttpClient {

    // region: Property

    /**
     * HTTP リクエストを実行する際に使用するExecutorです。
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Copy-on-write because request threads add and remove entries while disconnectAll iterates on
     * a different thread. A connection joins only after createConnection returns, so one that is
     * still connecting or writing its body is not reached by a cancel.
     */
    public final CopyOnWriteArraySet<HttpURLConnection> connections = new CopyOnWriteArraySet<>();

    // endregion: Property

    public HttpClient() {
    }

    // region: Public method

    /**
     * 全てのHTTPリクエストをキャンセルします。
     */
    @Override
    public void cancelAll() {
        // Disconnecting is itself a pool task, so this returns before the connections close. A
        // request that fails because of the disconnect goes through the normal retry path in
        // requestWithRetry.
        executor.submit(this::disconnectAll);
    }

    /**
     * 指定したHTTPリクエストを実行します。
     * <p>
     * このメソッドを実行した場合、指定したHTTPリクエストをExecutorにenqueueします。リクエストの完了を待つ場合は、OnRequestCompleteListenerを登録してください。
     * 成功時はOnRequestCompleteListenerにSSCoreHttpResponse、失敗時はSSCoreHttpExceptionが渡されます。
     *
     * @param request  実行するHTTPリクエストです
     * @param listener リクエスト完了時のコールバックです
     */
    @Override
    public void request(final SSCoreHttpRequest request,
                        final OnRequestCompleteListener listener) {
        // Each call gets its own pool thread, and the listener runs on that thread, not the
        // caller's.
        executor.submit(() -> startRequest(request, listener));
    }

    // endregion: Public method

    // region: Private method

    private void disconnectAll() {
        for (HttpURLConnection connection : connections) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                SSCoreLogger.DEFAULT.error("Failed to disconnect.", e);
            }
        }
        connections.clear();
    }

    /**
     * HTTPConnectionを開きリクエストします。
     * このメソッドは呼び出し元でスレッド処理される事を前提に実装されています。
     * また、リクエストが失敗して、かつリトライが残っている場合は同期的にHTTPリクエストが再度実行されます。
     *
     * @param request  HTTPリクエストの情報
     * @param listener リクエスト完了時に呼び出されるコールバック
     */
    private void startRequest(final SSCoreHttpRequest request,
                              final OnRequestCompleteListener listener) {
        SSCoreLogger.DEFAULT.debug("HTTP request is starting...");
        // With a null listener the result is computed and then discarded.
        final Result<SSCoreHttpResponse, SSCoreHttpException> result = requestWithRetry(request, request.retryCount);
        if (listener != null) {
            listener.onRequestCompleted(result);
        }
    }

    /**
     * Up to remain plus one attempts run in sequence. For retryCount 2 the attempts run with
     * remain 2, 1 and 0 and log retries 1 and 2, and then the last exception is classified. An
     * error status returns at once and is never retried.
     */
    public final Result<SSCoreHttpResponse, SSCoreHttpException> requestWithRetry(final SSCoreHttpRequest request,
                                                                                  final int remain) {
        HttpURLConnection connection = null;
        try {
            connection = createConnection(request);
            connections.add(connection);
            final int statusCode = connection.getResponseCode();
            final String statusMessage = connection.getResponseMessage();
            SSCoreLogger.DEFAULT.debug("HTTP request finished. HTTP status code is " + statusCode + ". " + statusMessage);
            // Statuses 200 through 399 succeed, e.g. 304; a 404 or 500 becomes an
            // ERROR_STATUS_CODE failure.
            if (200 <= statusCode && statusCode < 400) {
                return Result.success(
                        new SSCoreHttpResponse(statusCode, connection.getHeaderFields(), connection.getInputStream()));
            } else {
                return Result.failure(SSCoreHttpException.errorStatusCode(statusCode));
            }
        } catch (Exception e) {
            SSCoreLogger.DEFAULT.error("HTTP request failed.", e);
            if (remain > 0) {
                SSCoreLogger.DEFAULT.debug("Retries HTTP request: " + (request.retryCount - remain + 1) + "count(s)");
                return requestWithRetry(request, remain - 1);
            }

            SSCoreLogger.DEFAULT.error("HTTP request finished with error.", e);

            // Checked before the null test because toData throws this before connection is
            // assigned, so it would otherwise be reported as OPEN_CONNECTION_FAILED.
            if (e instanceof SSCoreHttpRequest.InvalidRequestParameterException) {
                return Result.failure(SSCoreHttpException.invalidRequestParameter(e));
            }

            // Null means createConnection threw, which covers opening, configuring, writing the
            // POST body and connect(). A failure at getResponseCode falls through to
            // REQUEST_FAILED.
            if (connection == null) {
                return Result.failure(SSCoreHttpException.openConnectionFailed(e));
            }

            return Result.failure(SSCoreHttpException.requestFailed(e));
        } finally {
            // For a retried attempt this runs only after the recursive call returns, so the failed
            // connection stays in the set until then.
            if (connection != null) {
                connection.disconnect();
                connections.remove(connection);
            }
        }
    }

    /**
     * HTTP接続情報を生成します。<br>
     * また、このメソッド内でHTTPリクエストを実行します。
     * <p>
     * 利用箇所：
     * - requestWithRetry()
     *
     * @param request リクエストパラメータ
     * @throws IOException
     * @throws SSCoreHttpRequest.InvalidRequestParameterException
     */
    public static HttpURLConnection createConnection(final SSCoreHttpRequest request)
            throws IOException, SSCoreHttpRequest.InvalidRequestParameterException {

        // Settings must come before getOutputStream and connect(), since HttpURLConnection rejects
        // changes such as setRequestMethod once it is connected.
        final HttpURLConnection connection = (HttpURLConnection) request.url
                .openConnection();

        connection.setUseCaches(request.useCaches);
        connection.setRequestMethod(request.method.name());
        // A value of 0 means no timeout. A negative value throws IllegalArgumentException, which
        // is reported as OPEN_CONNECTION_FAILED once the retries are spent.
        connection.setConnectTimeout(request.connectTimeout.inMilliseconds);
        connection.setReadTimeout(request.readTimeout.inMilliseconds);

        try {
            // unwrap throws NotPresentException when there are no headers, which skips the loop.
            final Map<String, String> headerProperties = request.headers.unwrap().headers();
            for (String key : headerProperties.keySet()) {
                connection.addRequestProperty(key, headerProperties.get(key));
            }
        } catch (Optional.NotPresentException ignored) {
            // Ignored
        }

        // Only POST sends parameters as a body; for GET, Builder.build has already put them in the
        // URL.
        if (request.method == SSCoreHttpRequest.Method.POST) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            try {
                final byte[] data = request.parameters.unwrap().toData();
                if (data.length > 0) {
                    BufferedOutputStream out = null;
                    try {
                        out = new BufferedOutputStream(connection.getOutputStream());
                        out.write(data);
                        out.flush();
                    } catch (IOException e) {
                        SSCoreLogger.DEFAULT.error("Failed to write data to output stream.");
                        connection.disconnect();
                        throw e;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                SSCoreLogger.DEFAULT.error("Failed to close output stream.");
                            }
                        }
                    }
                }
            } catch (Optional.NotPresentException ignored) {
                // Ignored
            }

        }

        // After a POST body write the connection is already open and this call has no further
        // effect. It is disconnected on failure because the caller never receives it.
        try {
            connection.connect();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }

        return connection;
    }

    // endregion: Private method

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
