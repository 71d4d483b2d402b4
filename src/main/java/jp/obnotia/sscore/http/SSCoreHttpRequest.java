/*
 * Describes one HTTP request as a set of final fields that createConnection applies to an
 * HttpURLConnection. Callers normally use Builder, which supplies defaults and, for GET, moves the
 * rendered parameters into the URL query so that only POST sends them as a body. Parameters is
 * anything that can render itself to bytes, and Headers returns a new instance on each change.
 * Timeout wraps a millisecond value. Checked failures while building the URL or rendering
 * parameters escape build unchecked.
 */
package jp.obnotia.sscore.http;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.text.StringUtils2;
import jp.obnotia.sscore.type.Optional;

/**
 * {@link SSCoreHttpRequest}はHTTPのリクエストの情報を保持します。
 */
public final class SSCoreHttpRequest {

    /**
     * For a GET built with parameters, this already includes the query string.
     */
    public final URL url;

    /**
     * HTTPリクエストのメソッドです。<br>
     */
    public final Method method;

    /**
     * HTTPリクエストのヘッダーです。<br>
     * このヘッダーは、{@link Headers#addedOrReplaced(String, Object)}により追加する事ができます。
     */
    public final Optional<Headers> headers;

    /**
     * HTTPリクエストパラメータです。<br>
     * パラメータはHTTPリクエストのメソッド{@link #method}によってGETまたはPOSTパラメータとして利用されます。
     */
    public final Optional<Parameters> parameters;

    /**
     * HTTPのコネクションの接続タイムアウト設定値です。<br>
     * この値は、デフォルトで5秒です。これを変更するには、{@link Builder#withConnectTimeout(Timeout)}を呼び出してください。
     */
    public final Timeout connectTimeout;

    /**
     * HTTPコネクションの通信でのタイムアウト設定値です。<br>
     * この値はデフォルトで10秒です。これを変更するには、{@link Builder#withReadTimeout(Timeout)}を呼び出してください。
     */
    public final Timeout readTimeout;

    /**
     * HTTPコネクションのキャッシュの有効設定です。
     * この値はデフォルトで、キャッシュを利用しない設定となっています。<br>
     * これを変更するには、{@link Builder#withUseCaches(boolean)}を呼び出してください。
     */
    public final boolean useCaches;

    /**
     * HTTPリクエスト時のリトライ回数です。<br>
     * この値はデフォルトで0で、リトライを実行しないという設定となっています。リトライの実行を設定するには、{@link Builder#withRetryCount(int)}を呼び出してください。
     */
    public final int retryCount;

    /**
     * Stores the values as given, with no checks or defaults; the defaults live in Builder.
     * retryCount is the number of extra attempts after the first.
     */
    public SSCoreHttpRequest(final URL url,
                             final Method method,
                             final Optional<Headers> headers,
                             final Optional<Parameters> parameters,
                             final Timeout connectTimeout,
                             final Timeout readTimeout,
                             final boolean useCaches,
                             final int retryCount) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.parameters = parameters;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.useCaches = useCaches;
        this.retryCount = retryCount;
    }

    /**
     * Writes a multi-line dump of every field, ending with the retry count and a closing brace.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SSCoreHttpRequest {\n");
        sb.append("url: ").append(url).append(",\n");
        sb.append("method: ").append(method.name()).append(",\n");
        sb.append("headers: ").append(headers).append(",\n");
        sb.append("parameters: ").append(parameters).append(",\n");
        sb.append("connectTimeout: ").append(connectTimeout).append(",\n");
        sb.append("readTimeout: ").append((readTimeout)).append(",\n");
        sb.append("useCaches: ").append(useCaches).append(",\n");
        sb.append("retryCount: ");
        return StringUtils2.appendIntAndString(retryCount, ",\n}", sb);
    }

    // region: Builder

    public enum Method {
        /**
         * Only these two exist: POST makes createConnection write the parameters as a body, while
         * GET carries them in the URL.
         */
        GET,
        POST
    }

    /**
     * {@link SSCoreHttpRequest}のビルダーです。
     * このビルダーを利用する事で、オプションを任意に設定した{@link SSCoreHttpRequest}を生成する事ができます。
     */
    public static final class Builder {

        /**
         * The string is not parsed until build, so a malformed URL surfaces only there.
         */
        public Builder(final String url) {
            this.url = url;
        }

        public final String url;
        /**
         * Defaults are GET, no headers or parameters, a 5 s connect and 10 s read timeout, no
         * caches and no retries.
         */
        public Method method = Method.GET;
        public Headers headers;
        public Parameters parameters;
        public Timeout connectTimeout = Timeout.inSeconds(5);
        public Timeout readTimeout = Timeout.inSeconds(10);
        public boolean useCaches = false;
        public int retryCount = 0;

        /**
         * リクエストに利用する {@link Method}を設定するビルダーメソッドです。
         * 指定しない場合のデフォルトは、{@link Method#GET}です。
         */
        public Builder withMethod(Method method) {
            this.method = method;
            return this;
        }

        public Builder withHeaders(final Headers headers) {
            this.headers = headers;
            return this;
        }

        /**
         * リクエストパラメータを設定するビルダーメソッドです。
         * パラメータはGETまたはPOSTパラメータとして利用されます。
         *
         * @param parameters リクエストパラメータです。
         * @return {@link Builder}
         */
        public Builder withParameters(Parameters parameters) {
            this.parameters = parameters;
            return this;
        }

        /**
         * 接続タイムアウトを設定するビルダーメソッドです。
         * デフォルトは5秒です。
         */
        public Builder withConnectTimeout(Timeout connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * HTTP通信でのタイムアウト設定値です。<br>
         * この値はデフォルトで10秒です。これを変更するには、{@link Builder#withReadTimeout(Timeout)}を呼び出してください。
         */
        public Builder withReadTimeout(Timeout readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder withUseCaches(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        /**
         * HTTPリクエスト時のリトライ回数です。<br>
         * この値はデフォルトで0で、リトライを実行しないという設定となっています。リトライの実行を設定するには、{@link Builder#withRetryCount(int)}を呼び出してください。
         */
        public Builder withRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * {@link SSCoreHttpRequest} をビルドします。
         *
         * @return {@link SSCoreHttpRequest} ビルド結果を返します。
         */
        public SSCoreHttpRequest build() {
            // For GET with parameters, the rendered bytes are decoded as UTF-8 and appended after
            // '?'. Base 'U' with query parameters a=1 gives 'U?a=1', and an empty parameter map
            // gives 'U?'. POST leaves the URL untouched, and null headers or parameters are passed
            // to Optional.of as they are.
            try {
                return new SSCoreHttpRequest(
                        new URL((method == Method.GET && parameters != null) ?
                                url + "?" + new String(parameters.toData(), StandardCharsets.UTF_8) : url),
                        method,
                        Optional.of(headers),
                        Optional.of(parameters),
                        connectTimeout,
                        readTimeout,
                        useCaches,
                        retryCount);
            } catch (Throwable exception) {
                // A MalformedURLException or the parameters' InvalidRequestParameterException is
                // rethrown as it is, not wrapped, even though build declares no checked exception.
                throw sneakyThrow(exception);
            }
        }

        // 検査例外をラップせずにそのままスローします。
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown
            // unchanged. The RuntimeException return type only lets callers write throw.
            throw (T) throwable;
        }
    }

    // endregion: Builder

    // region: Parameters

    /**
     * {@link Parameters} は {@link SSCoreHttpRequest}に渡すリクエストパラメータを抽象化するインターフェースです。<br>
     * 実装として、{@link SSCoreHttpRequestQueryParameters}、
     * {@link SSCoreHttpRequestJsonParameters}、{@link SSCoreHttpRequestDataParameters} が用意されています。
     */
    public interface Parameters {

        /**
         * 設定されたリクエストパラメータを、可変長バイト列に変換します。
         * このメソッドが呼び出される箇所で、リクエストパラメータの内容が可変長バイト列に変換されます。
         *
         * @return リクエストパラメータ
         * @throws InvalidRequestParameterException
         */
        byte[] toData() throws InvalidRequestParameterException;
    }

    // endregion: Parameters

    // region: Headers

    public static final class Headers {

        public Headers() {
            this.map = new HashMap<>();
        }

        /**
         * Copies the given map, so later changes to it do not affect these headers.
         */
        public Headers(final Map<String, String> headers) {
            this.map = new HashMap<>(headers);
        }

        /**
         * Returns a new Headers and leaves this one unchanged. If unwrap finds no value, the key
         * is removed instead, so passing an absent value deletes that header.
         */
        public Headers addedOrReplaced(final String key, Object value) {
            final HashMap<String, String> headers = new HashMap<>(map);
            try {
                headers.put(key, Optional.unwrap(value));
            } catch (Optional.NotPresentException ignored) {
                headers.remove(key);
            }
            return new Headers(headers);
        }

        /**
         * Returns a copy; changes to it do not reach this object.
         */
        public Map<String, String> headers() {
            return new HashMap<>(map);
        }

        public final HashMap<String, String> map;
    }

    // endregion: Headers

    // region: Timeout

    public static final class Timeout {

        /**
         * タイムアウトを無効化したい場合は、この値を利用してください。<br>
         * このタイムアウト設定値の単位はミリ秒です。
         */
        public static final Timeout INFINITE = new Timeout(0);
        /**
         * タイムアウトの時間です。<br>
         * この間にHTTP通信が完了しない場合、タイムアウトエラーの例外が生成されます。
         */
        public final int inMilliseconds;

        /**
         * No range check is made: 0 disables the timeout in HttpURLConnection, and a negative
         * value fails only when createConnection applies it.
         */
        public Timeout(final int inMilliseconds) {
            this.inMilliseconds = inMilliseconds;
        }

        public static Timeout inMilliseconds(final int value) {
            return new Timeout(value);
        }

        /**
         * Converts to milliseconds, e.g. 5 gives 5000; values above 2147483 overflow the int
         * product.
         */
        public static Timeout inSeconds(final int value) {
            return new Timeout(value * 1000);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            return StringUtils2.appendIntAndString(inMilliseconds, "ms", sb);
        }
    }

    // endregion: Timeout

    // region: Exception

    /**
     * {@link Parameters}で不正なリクエストパラメータが設定された場合、このExceptionをスローします。
     */
    public static final class InvalidRequestParameterException extends Exception {

        /**
         * このExceptionをスローします。
         */
        public InvalidRequestParameterException(String message) {
            super(message);
        }
    }

    // endregion: Exception
}
