package com.jalreza.nativead.video;

/**
 * 広告のロード状態やビデオの再生状態をリッスンするリスナー
 */
public interface AdstirNativeVideoListener {
    /**
     * ビデオロード完了を通知
     */
    void onLoad();

    /**
     * ビデオロード失敗を通知
     *
     * @param errorCode 失敗の理由を示すエラーコード
     */
    void onFailed(ErrorCode errorCode);

    /**
     * ビデオ再生開始を通知
     */
    void onStart();

    /**
     * ビデオ再生失敗を通知
     */
    void onStartFailed(ErrorCode errorCode);

    /**
     * ビデオ再生終了を通知
     */
    void onFinish();

    /**
     * ビデオ停止を通知
     */
    void onStop();

}
