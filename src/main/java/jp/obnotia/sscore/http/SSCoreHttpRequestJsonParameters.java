/*
 * Request parameters backed by an org.json JSONObject, whose text form becomes the request bytes.
 * The Builder fills one JSONObject in place and build wraps that same object. Calls on the builder
 * after build therefore still change parameters that were already built. The three add methods
 * differ only in how they handle an absent value or a rejected put.
 */
package jp.obnotia.sscore.http;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link SSCoreHttpRequestJsonParameters}は{@link SSCoreHttpRequest.Parameters}を実装したクラスです。
 */
public final class SSCoreHttpRequestJsonParameters implements SSCoreHttpRequest.Parameters {

    /**
     * コンストラクタです。
     *
     * @param json リクエストパラメータとしてHTTPリクエストのBodyに設定するJSONデータです。
     * @see JSONObject
     */
    public SSCoreHttpRequestJsonParameters(final JSONObject json) {
        this.json = json;
    }

    /**
     * このパラメータを可変長バイト列に変換します。
     */
    @Override
    public byte[] toData() {
        // Encodes the JSON text with the platform default charset, not a fixed one.
        return json.toString().getBytes();
    }

    @Override
    public String toString() {
        return "SSCoreHttpRequestJsonParameters {\njson: " + json + "\n}";
    }

    public final JSONObject json;

    public static final class Builder {

        public final JSONObject json;

        public Builder() {
            this(new JSONObject());
        }

        public Builder(final JSONObject json) {
            this.json = json;
        }

        /**
         * ビルドした{@link SSCoreHttpRequestJsonParameters}を生成します。
         */
        public SSCoreHttpRequestJsonParameters build() {
            return new SSCoreHttpRequestJsonParameters(json);
        }

        /**
         * リクエストパラメータとしてJSONObjectに任意の値を追加するメソッドです。
         * 値がnilの場合は、JSONObjectに値を追加しません。
         *
         * @param name  JSONオブジェクト名です。
         * @param value JSONオブジェクトに設定する値です。
         * @return {@link Builder}
         */
        public Builder withOptionalParameter(String name, Object value) {
            // Delegates to withRequiredParameter and swallows both of its failures. An absent
            // value, or one that JSONObject.put rejects, leaves the object unchanged instead of
            // failing.
            try {
                return withRequiredParameter(name, value);
            } catch (JSONException | Optional.NotPresentException ignored) {
                return this;
            }
        }

        /**
         * リクエストパラメータとしてJSONObjectに任意の値を追加するメソッドです。
         * 値がnilの場合は、JSONObjectにJSONObject.NULLを追加します。
         *
         * @param name  JSONオブジェクト名です。
         * @param value JSONオブジェクトに設定する値です。
         * @return {@link Builder}
         */
        public Builder withOptionalParameterOrNull(String name, Object value) {
            try {
                // An absent value is replaced by JSONObject.NULL before the put. If put still
                // throws, NULL is stored under the name instead, and a failure of that second put
                // is only logged.
                json.put(name, Optional.orElse(value, JSONObject.NULL));
            } catch (JSONException ignored) {
                try {
                    json.put(name, JSONObject.NULL);
                } catch (JSONException e) {
                    SSCoreLogger.DEVELOPMENT.error("Unexpected error.", e);
                }
            }
            return this;
        }

        /**
         * リクエストパラメータとしてJSONObjectに任意の値を追加するメソッドです。
         * 値がnilの場合、Optional.NotPresentExceptionが発生し、JSONObjectに値を追加処理が中断されます。
         *
         * @param name  JSONオブジェクト名です。
         * @param value JSONオブジェクトに設定する値です。 nilが渡された場合はOptional.NotPresentExceptionが発生します。
         * @return {@link Builder}
         * @throws Optional.NotPresentException 値がnilの場合に発生します。
         * @throws JSONException                JSONObject.put()内でエラーが発生した場合に発生します。
         */
        public Builder withRequiredParameter(final String name, final Object value) throws Optional.NotPresentException, JSONException {
            // unwrap throws before put when the value is absent, so nothing is stored.
            json.put(name, Optional.unwrap(value));
            return this;
        }
    }
}
