/*
 * Request parameters kept as a string map and rendered as key=value pairs joined by '&', with only
 * the values URL-encoded; toData turns that text into bytes. The Builder converts every value to a
 * String. build hands over the builder's own map, so builder calls after build still change the
 * built parameters.
 */
package jp.obnotia.sscore.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

/**
 * {@link SSCoreHttpRequestQueryParameters}は{@link SSCoreHttpRequest.Parameters}を実装したクラスです。<br>
 * このパラメータはクエリ文字列の形式に変換されます。
 */
public final class SSCoreHttpRequestQueryParameters implements SSCoreHttpRequest.Parameters {
    /**
     * @param parameters Serverに渡すリクエストパラメータです。
     */
    public SSCoreHttpRequestQueryParameters(final HashMap<String, String> parameters) {
        // Stores the map itself; no copy is made.
        this.parameters = parameters;
    }

    /**
     * リクエストパラメータです。
     */
    public final Map parameters;

    /**
     * Keys are appended as they are, and only values are encoded as UTF-8, with spaces becoming
     * '+'. For example {q: 'a b'} gives 'q=a+b'. Pair order follows HashMap iteration and is not
     * fixed, and an empty map gives an empty string.
     */
    public final String toQueryString() throws UnsupportedEncodingException {
        final StringBuilder sb = new StringBuilder();
        for (Object objectEntry : parameters.entrySet()) {
            final Map.Entry entry = (Map.Entry) objectEntry;
            // '&' goes before every pair except the first.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append((String) entry.getKey());
            sb.append("=");
            sb.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
        }
        return sb.toString();
    }

    /**
     * このパラメータを可変長バイト列に変換します。
     */
    @Override
    public byte[] toData() throws SSCoreHttpRequest.InvalidRequestParameterException {
        try {
            // The query text becomes bytes through the platform default charset, and an encoding
            // failure becomes InvalidRequestParameterException.
            return toQueryString().getBytes();
        } catch (UnsupportedEncodingException e) {
            throw new SSCoreHttpRequest.InvalidRequestParameterException(e.toString());
        }
    }

    @Override
    public String toString() {
        return "SSCoreHttpRequestQueryParameters {\nparameters: " + parameters + "\n}";
    }

    public static final class Builder {

        public final HashMap<String, String> parameters = new HashMap<>();

        public Builder() {
            this(new HashMap<>());
        }

        /**
         * Each value is stringified with + "", so 5 becomes '5' and a null value becomes the text
         * 'null'.
         */
        public Builder(final Map<String, Object> parameters) {
            for (Object objectEntry : parameters.entrySet()) {
                final Map.Entry entry = (Map.Entry) objectEntry;
                this.parameters.put((String) entry.getKey(), entry.getValue() + "");
            }
        }

        /**
         * {@link SSCoreHttpRequestQueryParameters} をビルドします。
         *
         * @return {@link SSCoreHttpRequestQueryParameters} ビルド結果を返します。
         */
        public SSCoreHttpRequestQueryParameters build() {
            return new SSCoreHttpRequestQueryParameters(parameters);
        }

        /**
         * HTTPリクエストのクエリパラメータを追加するメソッドです。<br>
         * nullが渡された場合は、追加を無視します。
         *
         * @param name  QueryパラメータのKeyです。
         * @param value Queryパラメータの値です。
         * @return {@link Builder}
         */
        public Builder withOptionalParameter(final String name, final Object value) {
            // An absent value leaves the map unchanged.
            try {
                return withRequiredParameter(name, value);
            } catch (Optional.NotPresentException ignored) {
                return this;
            }
        }

        /**
         * HTTPリクエストのクエリパラメータを追加するメソッドです。<br>
         * nullが渡された場合は空文字を追加します。
         *
         * @param name  QueryパラメータのKeyです。
         * @param value Queryパラメータの値です。
         * @return {@link Builder}
         */
        public Builder withOptionalParameterOrEmpty(final String name, final Object value) {
            // An absent value is stored as the empty string, which renders as 'name='.
            parameters.put(name, Optional.orElse(value, "") + "");
            return this;
        }

        /**
         * HTTPリクエストのクエリパラメータを追加するメソッドです。<br>
         * nullが渡された場合は、Parameterの構築を停止します。
         *
         * @param name  QueryパラメータのKeyです。
         * @param value Queryパラメータの値です。
         * @return {@link Builder}
         */
        public Builder withRequiredParameter(final String name, final Object value) throws Optional.NotPresentException {
            // unwrap throws when the value is absent, so nothing is stored; otherwise the value is
            // stringified.
            parameters.put(name, Optional.unwrap(value) + "");
            return this;
        }
    }
}
