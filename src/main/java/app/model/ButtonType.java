/*
 * Enumerates button kinds, each tying a code to a layout resource plus a label and an icon
 * resource.
 */
package app.model;

import elsaren.copyhistory.R;

public enum ButtonType {
    /**
     * NONE and MAIN share the same layout resource and differ only in label and icon.
     */
    NONE(0, R.layout.info_bar_main, R.string.fn_none, R.drawable.remove),
    MAIN(1, R.layout.info_bar_main, R.string.open_app, R.drawable.ic_launcher),
    FIND(2, R.layout.info_bar_find, R.string.fn_search_screen, R.drawable.search_screen),
    BTN(3, R.layout.info_bar_btn, R.string.input_button, R.drawable.module_ena),
    HIS(4, R.layout.info_bar_his, R.string.recode_history, R.drawable.time_ena),
    WIN(5, R.layout.info_bar_win, R.string.paste_dialog, R.drawable.window_ena),
    ADS(6, R.layout.info_bar_ads, R.string.fn_ads, R.drawable.ads2),
    /**
     * END's icon is a literal resource id, not a reference to an app drawable.
     */
    END(7, R.layout.info_bar_end, R.string.stop, 17301533);

    public final int layoutRes;
    public final int code;
    public final int labelRes;
    public final int iconRes;

    ButtonType(int code, int layoutRes, int labelRes, int iconRes) {
        this.layoutRes = layoutRes;
        this.code = code;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }
}
