/*
 * Lists the kinds of clip content, each pairing a numeric code with a label string resource and an
 * icon drawable.
 */
package app.model;

import elsaren.copyhistory.R;

/**
 * クリップ内容の種別を表す enum。
 */
public enum ClipKind {
    /**
     * Codes run from 0 to 6 in declaration order, so each code equals the constant's ordinal.
     */
    NONE(0, R.string.none, R.drawable.remove),
    TEXT(1, R.string.text, R.drawable.note),
    PHONE(2, R.string.phone, R.drawable.call),
    MAIL(3, R.string.mail, R.drawable.mail),
    ADDRESS(4, R.string.address, R.drawable.place),
    URL(5, R.string.url, R.drawable.world),
    SMS(6, R.string.sms, R.drawable.sms);

    /** int コード。 */
    public final int code;
    public final int labelRes;
    public final int iconRes;

    ClipKind(int code, int labelRes, int iconRes) {
        this.code = code;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }
}
