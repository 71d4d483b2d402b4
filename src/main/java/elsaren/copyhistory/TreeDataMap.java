/*
 * Concurrent map from entry id to TreeData that resolves the tree settings for a position in a
 * store list. findTreeData recurses forward from target until it finds usable data. Past the end
 * of the list, or at a null entry, it returns the default directory data.
 */
package elsaren.copyhistory;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;

import app.base.Utils;
import app.core.AdCoordinator;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.keep.TreeData;

public final class TreeDataMap extends ConcurrentHashMap<Long, TreeData> {

    /**
     * target以降の項目から使えるTreeDataを返す
     */
    public final TreeData findTreeData(int target, AdCoordinator c) {
        TreeData dat;
        HistoryItem item;
        if (target < ((ArrayList) c.store).size()) {
            item = (HistoryItem) Utils.getItemAt((ArrayList) c.store, target);
            if (item == null)
                return TreeData.DEF_DIR;
        } else
            return TreeData.DEF_DIR;

        long id = item.id;
        // A tree folder with no stored data falls back to DEF_ALL for id -3 and to DEF_FAV
        // otherwise. Any data with pr set is skipped in favour of the next entry.
        if (item.isTreeFolder()) {
            if ((dat = this.get(id)) == null)
                dat = (id == -3L) ? TreeData.DEF_ALL : TreeData.DEF_FAV;
        } else
            dat = this.get(id);

        if (dat != null && !dat.pr)
            return dat;
        // 使えなければ次の項目を調べる
        return findTreeData(target + 1, c);
    }
}
