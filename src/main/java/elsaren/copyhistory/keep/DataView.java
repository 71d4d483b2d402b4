/*
 * Two per-view flags, closed and usable, both true for a new instance.
 */
package elsaren.copyhistory.keep;

import androidx.annotation.Keep;

/**
 * ボタン類の設定
 */
@Keep
public class DataView {
    /**閉じている*/
    public boolean min;
    /**使える*/
    public boolean ena;

    public DataView() {
        min = true;
        ena = true;
    }

}
