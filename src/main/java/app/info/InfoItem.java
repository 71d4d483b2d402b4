package app.info;

import elsaren.copyhistory.R;

/**
 * One row of the news list, read from a record of the downloaded info file (GLInfoActivity):
 * title, sub, msg, date, arg (link), id and flg columns. Flag 2 shows the link button of the
 * detail dialog (InfoDialog), which opens link.
 */
public final class InfoItem {
    public String title;
    public String subtitle;
    public String detail;
    public String link;
    public long date;
    public String dateText;
    public int recordId;
    public int flags;

    public int getIconRes() {
        return R.drawable.gl_info;
    }
}
