/*
 * Media event with an offset, in milliseconds per the constructor's doc, plus an executed flag
 * that starts false and that callers set once the event has fired.
 */
package com.jalreza.nativead.video;

public class AdstirProgressEvent extends AdstirMediaEvent {

    private int offset;
    private boolean executed = false;

    /**
     * ビデオのプログレスイベント用クラス
     *
     * @param type ビデオのイベントタイプ
     * @param url イベントを呼び出すURLアドレス
     * @param offset ミリ秒
     */
    public AdstirProgressEvent(String type, String url, int offset) {
        super(type, url);

        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isExecuted() {
        return executed;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
