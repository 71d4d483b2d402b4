/*
 * Describes one keyboard button as an enabled flag plus tap and long-press actions stored as
 * ButtonFunction codes, so the JSON holds plain integers. defaults builds the starting
 * sixteen-button layout. ADS is a fixed button recognized by its action codes. The func and icon
 * methods turn the codes back into ButtonFunction values.
 */
package elsaren.copyhistory.keep;

import androidx.annotation.Keep;

import app.model.ButtonFunction;

import java.util.ArrayList;

/**
 * キーボードボタンの設定
 */
@Keep
public class DataButton {
    /**使う*/
    public boolean use;
    /**タップ動作*/
    public int tap;
    /**長押し動作*/
    public int lng;

    /**
     * Leaves use false and both codes 0; Gson and ConfigCommon.keepButtonSize create buttons
     * through it.
     */
    public DataButton() {
    }

    public DataButton(boolean use, ButtonFunction tap, ButtonFunction lng) {
        this.use = use;
        this.tap = tap.code;
        this.lng = lng.code;
    }

    /**
     * @return 初期のボタン一覧
     */
    public static ArrayList<DataButton> defaults() {
        ArrayList<DataButton> list = new ArrayList<>(20);
        list.add(new DataButton(true, ButtonFunction.COPY, ButtonFunction.SETTING));
        list.add(new DataButton(true, ButtonFunction.CUT, ButtonFunction.SETTING));
        list.add(new DataButton(true, ButtonFunction.PASTE, ButtonFunction.SETTING));
        list.add(new DataButton(true, ButtonFunction.SELECT_ALL, ButtonFunction.SETTING));
        list.add(new DataButton(false, ButtonFunction.CARET_U, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.CARET_D, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.CARET_L, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.CARET_R, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.CARET_U_S, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.CARET_D_S, ButtonFunction.NONE));
        list.add(new DataButton(true, ButtonFunction.CARET_L_S, ButtonFunction.NONE));
        list.add(new DataButton(true, ButtonFunction.CARET_R_S, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.SETTING, ButtonFunction.NONE));
        list.add(new DataButton(false, ButtonFunction.SEARCH_SCREEN, ButtonFunction.SETTING));
        list.add(new DataButton(true, ButtonFunction.MINIMIZE, ButtonFunction.NONE));
        list.add(new DataButton(true, ButtonFunction.CLOSE, ButtonFunction.NONE));
        return list;
    }

    /**
     * Matched only by its tap and long-press codes, so any button with the ADS codes counts as ADS
     * whatever its use flag.
     */
    public final static DataButton ADS = new DataButton(true, ButtonFunction.ADS, ButtonFunction.ADS);

    public boolean isADS() {
        return equals(this, ADS);
    }

    public static boolean equals(DataButton a, DataButton b) {
        // The use flag is ignored; both arguments must be non-null.
        return a.tap == b.tap && a.lng == b.lng;
    }

    /**
     * @return タップがNONEの時は長押しを返す
     */
    public int icon() {
        // Falls back to the long-press action when the tap is NONE: tap NONE with long-press
        // SETTING shows the SETTING icon, and if both are NONE the NONE icon is used.
        ButtonFunction ret = ButtonFunction.fromCode(tap);
        if (ButtonFunction.NONE.equals(ret)) {
            ret = ButtonFunction.fromCode(lng);
        }
        return ret.iconRes;
    }

    public ButtonFunction funcTap() {
        return ButtonFunction.fromCode(tap);
    }

    public ButtonFunction funcLng() {
        return ButtonFunction.fromCode(lng);
    }
}
