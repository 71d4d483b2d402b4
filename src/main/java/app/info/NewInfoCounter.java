package app.info;

import android.app.Activity;
import android.widget.TextView;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;

import app.base.AppIdUtils;
import app.base.BaseApplication;
import app.base.Utils;
import elsaren.copyhistory.App;

/**
 * 新着情報カウンター: counts the rows of the downloaded info file whose id is not in
 * config.glInfo (the ids already read) and shows the count on countView, the badge of the
 * settings tab's info button. The news list marks a row read when it is opened.
 */
public final class NewInfoCounter {
    public final Activity activity;
    public final BaseApplication app;
    public TextView countView;
    public int count;

    public NewInfoCounter(Activity activity) {
        this.activity = activity;
        this.app = (BaseApplication) activity.getApplication();
    }

    /** Counts the unread rows of the info file of the current language, then shows the count. */
    public final void updateCount() {
        final HashSet<Integer> read = ((App) app).config.glInfo;
        final File file = InfoDownloadTask.getInfoFile(app, AppIdUtils.getLanguage(app));
        int n = 0;
        if (file.exists()) {
            Reader reader = null;
            CSVParser parser = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), Utils.UTF8);
                parser = CSVFormat.EXCEL.withFirstRecordAsHeader().parse(reader);
                final Integer hID = parser.getHeaderMap().get("id");
                if (hID != null) {
                    for (final CSVRecord record : parser) {
                        if (hID < record.size() && !read.contains(parseId(record.get(hID)))) n++;
                    }
                }
            } catch (final Exception ex) {
                Utils.logError(ex);
            } finally {
                Utils.closeQuietly(parser);
                Utils.closeQuietly(reader);
            }
        }
        count = n;
        refresh();
    }

    /** Shows the count on the badge, hidden while there is nothing new. */
    public final void refresh() {
        final TextView v = countView;
        if (v != null) {
            v.setText(String.valueOf(count));
            Utils.setVisible(v, count > 0);
        }
    }

    public final boolean isRead(final InfoItem item) {
        return ((App) app).config.glInfo.contains(item.recordId);
    }

    /** Marks the row read; the count goes down once per row. */
    public final void markRead(final InfoItem item) {
        if (((App) app).config.glInfo.add(item.recordId) && count > 0) {
            count--;
            refresh();
        }
    }

    /** A non-numeric or empty id is 0, as in the news list. */
    public static int parseId(final String s) {
        try {
            return Integer.parseInt(s);
        } catch (final Exception ex) {
            return 0;
        }
    }
}
