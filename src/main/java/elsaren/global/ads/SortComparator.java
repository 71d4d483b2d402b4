/*
 * One comparator whose kind chooses what it orders. Kind 0 sorts ad units by ascending priority, 1
 * and the default sort two different AppInfo types by label, 2 sorts history items by text, and 3
 * sorts document files by last-modified time.
 */
package elsaren.global.ads;

import androidx.documentfile.provider.DocumentFile;

import java.util.Comparator;

import app.base.AppInfo;
import app.copyhistory.db.HistoryItem;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = this.kind;
        if (i == 0) {
            // Integer.compare avoids the overflow a subtraction of priorities could cause.
            return Integer.compare(((AdUnit) obj).priority, ((AdUnit) obj2).priority);
        }
        if (i == 1) {
            return ((app.screen.AppInfo) obj).label.compareTo(((app.screen.AppInfo) obj2).label);
        }
        if (i == 2) {
            return ((HistoryItem) obj).text.compareTo(((HistoryItem) obj2).text);
        }
        if (i == 3) {
            // Newest first
            return Long.compare(((DocumentFile) obj2).lastModified(), ((DocumentFile) obj).lastModified());
        }
        // Every kind above 3 lands here. Labels compare in case-sensitive String order.
        return ((AppInfo) obj).label.compareTo(((AppInfo) obj2).label);
    }
}
