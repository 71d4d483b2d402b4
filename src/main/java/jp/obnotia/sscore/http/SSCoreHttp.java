/*
 * Factory whose newClient returns a fresh pool-backed HttpClient, typed as the abstract
 * SSCoreHttpClient.
 */
package jp.obnotia.sscore.http;

/**
 * {@link SSCoreHttp}はSSCoreHttpクライアントを生成するFactoryクラスです。
 */
public final class SSCoreHttp {

    /**
     * {@link SSCoreHttpClient}を生成します。<br>
     * このクライアントはリクエストされたHTTPリクエストを非同期に実行します。
     */
    public static SSCoreHttpClient newClient() {
        return new HttpClient();
    }
}
