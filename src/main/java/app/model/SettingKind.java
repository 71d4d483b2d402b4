/*
 * Enumerates the settings menu entries, each pairing a title string resource with an icon
 * drawable. It carries no numeric code, so only the constant's name or ordinal identifies an
 * entry.
 */
package app.model;

import elsaren.copyhistory.R;

/**
 * 設定メニューの各アイテム。
 */
public enum SettingKind {
    CAT(R.string.choice_cate, R.drawable.module),
    ICON(R.string.choice_icon, R.drawable.image),
    COLOR(R.string.choice_color, R.drawable.color),
    SCREEN(R.string.full_screen, R.drawable.zoom),
    LOCK(R.string.data_lock, R.drawable.lock),
    MENU(R.string.menu, R.drawable.menu);

    public final int titleRes;
    public final int iconRes;

    SettingKind(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
