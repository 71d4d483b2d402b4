/*
 * Request parameters made of raw bytes, sent as a POST body or, for GET, decoded as UTF-8 into the
 * URL query.
 */
package jp.obnotia.sscore.http;

import java.util.Arrays;

import app.text.StringUtils2;

/**
 * {@link SSCoreHttpRequestDataParameters}は{@link SSCoreHttpRequest.Parameters}を実装したクラスです。<br>
 * このパラメータはGETまたはPOSTパラメータとして利用されます。
 */
public final class SSCoreHttpRequestDataParameters implements SSCoreHttpRequest.Parameters {

    /**
     * @param data Serverに渡すリクエストパラメータです。
     */
    public SSCoreHttpRequestDataParameters(final byte[] data) {
        // Keeps the caller's array itself, not a copy.
        this.data = data;
    }

    /**
     * リクエストパラメータのデータです。
     */
    public final byte[] data;

    /**
     * このパラメータを可変長バイト列に変換します。
     */
    @Override
    public byte[] toData() {
        // Returns a fresh copy on each call, so callers cannot change data through the result.
        return Arrays.copyOf(data, data.length);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SSCoreHttpRequestDataParameters { ");
        StringUtils2.appendIntAndString(data.length, " bytes }", sb);
        return sb.toString();
    }
}
