/*
 * Loads list content around ServiceHelper's start, pause and stop calls. start may block until the
 * shared gate opens, begins the load state and clears loadedItems. It then resolves treeData for
 * the anchor item and asks the list to select it. stop swaps loadedItems into the adapter's items
 * and, when hist.isFinished() returns false, refreshes the host UI. pause only ends the load state.
 */
package app.history.list;

import java.util.ArrayList;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.filelock.Gate;
import app.model.AttrUtils;
import app.copyhistory.service.ServiceHelper;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.TreeDataMap;
import elsaren.copyhistory.keep.TreeData;

public final class DataLoader extends ServiceHelper {
    public final BaseHistoryList adapter;
    public boolean needsReload;

    public DataLoader(BaseHistoryList a) {
        this.adapter = a;
        needsReload = false;
    }

    @Override
    public final void start() {
        BaseHistoryList a = this.adapter;
        if (CopyHistoryBase.isAndroidQOrLater() && null != a.host.activity) {
            Gate gate = a.app.gate;
            synchronized (gate) {
                // The wait loops until another thread clears locked and notifies gate. An
                // interrupt is logged and the wait simply resumes.
                while (gate.locked) {
                    try {
                        gate.wait();
                    } catch (InterruptedException e) {
                        Utils.logError(e);
                    }
                }
            }
        }
        a.app.loadState.acquire();
        a.app.items.clear();

        this.needsReload = false;
        HistoryItem item = a.anchorItem;
        if (null != item) {
            if (item.isDirectory()) {
                BaseHistoryList b = this.adapter;
                HistoryController hist = b.host;
                hist.cacheManager.loadTree(b.anchorItem.id);
                // needsReload becomes true when loading the directory's tree produced no folders.
                // stop reads it to switch from tab mode 3 to 2.
                this.needsReload = 0 == ((ArrayList) hist.cacheManager.store).size();
            }
            BaseHistoryList b = this.adapter;
            HistoryController hist = b.host;
            TreeDataMap map = hist.treeMap;
            TreeData data;
            if (b.anchorItem.isDirectory()) {
                data = map.findTreeData(0, hist.cacheManager);
            } else {
                long id = b.anchorItem.id;
                TreeData found = map.get(id);
                // An id with no entry in the tree map falls back to DEF_ALL for id -3 and DEF_FAV
                // for any other id.
                data = null == found ? (-3 == id ? TreeData.DEF_ALL : TreeData.DEF_FAV) : found;
            }
            b.treeData = data;
        }

        // This runs even when anchorItem is null.
        a.onItemSelected(a.anchorItem);
    }

    @Override
    public final void pause() {
        this.adapter.app.loadState.release();
    }

    @Override
    public final void stop() {
        BaseHistoryList a = this.adapter;

        // The current items are recycled before the freshly loaded ones replace them, and
        // loadedItems is emptied so the next start begins clean.
        a.app.itemPool.recycleAll(a.items);
        a.items.addAll(a.app.items);
        a.app.items.clear();
        a.app.loadState.release();

        HistoryController hist = a.host;
        if (!hist.isFinished()) {
            hist.tabIndex--;
            hist.refreshUi();
            hist.treeView.setup(hist);

            a.onItemChanged(a.anchorItem);
            a.updateIconSize();
            a.restoreScroll();
            if (this.needsReload && AttrUtils.intEquals(3, hist.mode))
                hist.setTabMode(2);
        }
    }
}
