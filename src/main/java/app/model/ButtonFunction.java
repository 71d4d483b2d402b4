/*
 * Enumerates the actions a button can be assigned, each with a persistent int code, a label and an
 * icon. fromCode maps a stored code back to its action.
 */
package app.model;

import elsaren.copyhistory.R;

public enum ButtonFunction {
    NONE(0, R.string.fn_none, R.drawable.remove),
    /**
     * Copy, cut, paste and select-all reuse the platform's own strings instead of app resources.
     */
    COPY(1, android.R.string.copy, R.drawable.copy),
    CUT(2, android.R.string.cut, R.drawable.cut),
    PASTE(3, android.R.string.paste, R.drawable.paste),
    SELECT_ALL(4, android.R.string.selectAll, R.drawable.select_all),
    /**
     * The four plain caret moves share one label and the four _S variants share another, so they
     * differ only by code and icon.
     */
    CARET_U(5, R.string.fn_caret, R.drawable.caret_u),
    CARET_D(6, R.string.fn_caret, R.drawable.caret_d),
    CARET_L(7, R.string.fn_caret, R.drawable.caret_l),
    CARET_R(8, R.string.fn_caret, R.drawable.caret_r),
    CARET_U_S(9, R.string.fn_caret_s, R.drawable.caret_u_s),
    CARET_D_S(10, R.string.fn_caret_s, R.drawable.caret_d_s),
    CARET_L_S(11, R.string.fn_caret_s, R.drawable.caret_l_s),
    CARET_R_S(12, R.string.fn_caret_s, R.drawable.caret_r_s),
    SETTING(13, R.string.fn_setting, R.drawable.setting),
    SEARCH_SCREEN(14, R.string.fn_search_screen, R.drawable.search_screen),
    MINIMIZE(15, R.string.fn_minimize, R.drawable.mini),
    CLOSE(16, R.string.fn_close, R.drawable.close),
    ADS(17, R.string.fn_ads, R.drawable.ads3);

    /** int コード。 */
    public final int code;
    public final int labelRes;
    public final int iconRes;

    ButtonFunction(int code, int labelRes, int iconRes) {
        this.code = code;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    /**
     * Does a linear scan over values(). An unknown code, such as 99, yields NONE, not null or an
     * exception.
     */
    public static ButtonFunction fromCode(int code) {
        for (ButtonFunction fn : values()) {
            if (fn.code == code) return fn;
        }
        return NONE;
    }
}
