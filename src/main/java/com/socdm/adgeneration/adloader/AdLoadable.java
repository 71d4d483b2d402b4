package com.socdm.adgeneration.adloader;

import com.socdm.d.adgeneration.AdRequestParams;
import com.socdm.d.adgeneration.adresponse.Response;

import jp.obnotia.sscore.type.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 広告取得を行うクラスの共通インターフェースです。
 */
public interface AdLoadable {
    /**
     * 広告の取得を開始します。取得結果は第2引数のコールバックに{@link Result}で渡されます。
     *
     * 取得に失敗した場合はエラーが{@link AdLoadError}で渡されます。
     *
     * @param onStart 広告取得を開始したときにコールバックされます。
     * @param onResult 広告取得の成功・失敗時にコールバックされます。
     */
    void loadAd(Function0<Unit> onStart,
                Function1<? super Result<Response, AdLoadError>, Unit> onResult);

    /**
     * 広告取得をキャンセルします。
     */
    void cancelLoad();

    /**
     * 広告パラメータを取得します。
     */
    AdRequestParams getAdParams();
}
