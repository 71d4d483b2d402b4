/*
 * Multipurpose helper whose two Object fields take different roles depending on the constructor,
 * and each method casts them to the types it expects, so a method works only on an instance built
 * by its matching constructor. It picks an interstitial or rewarded ad from a comma-separated
 * remote config string, removes or records rows in the cp table, loads an item's parent chain,
 * refreshes the main history pages, and forwards toggle and refresh events.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.widget.CompoundButton;

import app.base.AppEntries;
import app.base.AppEntry;
import app.base.BaseApplication;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.dialog.MultiCallback;
import app.dialog.WindowFocusListener;
import app.common.Disposable;
import app.listener.RefreshListener;
import app.settings.StateListener;
import app.screen.ChoiceCallback;
import app.screen.PageHolder;
import app.screen.RatingDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.A10SettingActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.ads.JAdGDP;
import elsaren.global.ads.JAdNet;
import elsaren.global.keep.ConfigBase;

public final class AdCoordinator implements Disposable, StateListener, RefreshListener {

    public Object store;
    public final Object owner;

    public AdCoordinator(final int i) {
        switch (i) {
            case 8:
                store = new HashMap<>();
                owner = new HashMap<>();
                break;
            default:
                // Any code other than 8 starts a background-priority thread first, so its looper
                // exists when the Handler is created on it.
                owner = new HandlerThread("JBGTHSINS", Process.THREAD_PRIORITY_BACKGROUND);
                ((HandlerThread) owner).start();
                store = new Handler(((HandlerThread) owner).getLooper());
        }
    }

    public AdCoordinator(final Object store, final Object owner) {
        this.store = store;
        this.owner = owner;
    }

    public AdCoordinator(final App app) {
        this.store = new ArrayList<>();
        this.owner = app;
    }

    public AdCoordinator(final MainActivity activity) {
        this.store = activity;
        this.owner = new WindowFocusListener(this, 1);
    }

    public AdCoordinator(final MainActivity activity, final RatingDialogListener listener) {
        this.store = listener;
        this.owner = activity;
    }

    public AdCoordinator(final BaseApplication app, final int i) {
        switch (i) {
            case 7:
                this.store = null;
                this.owner = app;
                break;
            default:
                this.store = app;
                this.owner = new ArrayList<>();
        }
    }

    /**
     * Returns field idx of a comma-separated string as a long, or def when the field is missing or
     * not a number; with "1,8,086400,ins", idx 2 gives 86400 and idx 3 gives def.
     */
    public static long parseLongField(final String key, final int idx, final long def) {
        final String[] a = key.split(",");
        if (a.length > idx) {
            try {
                return Long.parseLong(a[idx]);
            } catch (final Exception e) {
                return def;
            }
        }
        return def;
    }

    public String buildAdKey() {
        final BaseApplication app = (BaseApplication) this.store;
        final AppEntry entry = AppEntries.copyHistory;
        final ConfigBase config = ((App) app).config;
        // The suffix runs from 0 to 3: add 1 once at least 2592000000 ms have passed since
        // config.msNew, and add 2 when config.pured is set, so both true gives name_lvad3.
        final String key = entry.code.name() +
                "_lvad" +
                ((System.currentTimeMillis() - config.msNew >= 2592000000L ? 1 : 0) +
                        (config.pured ? 2 : 0));
        return app.primaryLoader.getRemoteStringOr(key,
                entry == AppEntries.menuButton ? "0,8,086400,ins" : "1,8,086400,ins");
    }

    public int getAdType() {
        final BaseApplication app = (BaseApplication) this.store;
        final String key = buildAdKey();
        // Field 0 must be 1; field 2 is an interval in seconds, so "086400" gives 86400000 ms. A
        // type is returned only when that interval has passed since config.alcool, or alcool lies
        // in the future, and no remove_ads subscription exists; the "rew" check runs before "ins".
        if (parseLongField(key, 0, 0) == 1) {
            final long lastShown = ((App) app).config.alcool;
            final long intervalMs = parseLongField(key, 2, 86400) * 1000;
            final long now = System.currentTimeMillis();
            if ((now - intervalMs > lastShown || lastShown > now) && !((App) app).hasSubscription("remove_ads")) {
                if (key.contains("rew") && !app.adManager.hasCachedAd(JAdNet.un, JAdGDP.rv)) return 2;
                if (key.contains("ins") && !app.adManager.hasCachedAd(JAdNet.un, JAdGDP.iv)) return 1;
            }
        }
        return 0;
    }

    public void deleteEntry(final HistoryItem item) {
        final HistoryDatabase db = (HistoryDatabase) this.store;
        // The update must run before the delete because its subquery reads the deleted row's idx
        // to close the gap in sibling order; top-level items are only recorded in owner[0], which
        // must be a long array.
        if (item.parentId != 0) {
            db.execUpdate(
                    "update cp set idx = idx - 1 where id <> ? and pid = ? and idx > (select idx from cp where id = ?) ",
                    item.id, item.parentId, item.id);
            db.execUpdate("delete from cp where id = ? ", item.id);
        } else {
            final long[] a = ((long[]) this.owner);
            a[0] = item.id;
        }
    }

    @Override
    public void onRefresh(final boolean force) {
        final MainActivity activity = (MainActivity) this.owner;
        final HistoryController controller = activity.mainTab;
        final App app = controller.app;
        controller.searchPanel.reset();

        // Each non-null page refreshes its icon size and lock state before visibility and the sync
        // message, and the listener in store then gets the same refresh.
        for (int i = 0, size = controller.historyPager.pages.size(); i < size; ++i) {
            final PageHolder holder = controller.historyPager.getPage(i);
            if (holder != null) {
                if (holder.page != null) holder.page.updateIconSize();
                holder.updateLockState(app);
            }
        }
        controller.updateVisibility();
        HistoryController.sendSync(app, 19);

        if (!force) {
            activity.duplicateDialog.show(activity);
        }
        ((RatingDialogListener) this.store).onRefresh(force);
    }

    /**
     * Previously loaded items go back to the pool first; the recursive query then climbs pid links
     * from id, returning the item and all its ancestors to the callback while the database is
     * locked.
     */
    public void loadTree(final long id) {
        ((App) this.owner).itemPool.recycleAll((ArrayList) this.store);
        final HistoryDatabase db = ((App) this.owner).getHistoryDatabase();
        // 指定IDから親をたどってアイテムを取得する
        final MultiCallback callback = new MultiCallback(this, 4);
        synchronized (db) {
            db.queryRecords(callback
                    , "with r as (" +
                            "select id, pid, txt, flg from cp where id = ? " +
                            "union all " +
                            "select b.id, b.pid, b.txt, b.flg from cp b, r where b.id = r.pid) " +
                            "SELECT id, pid, txt, flg FROM r ", id);
        }
    }

    /**
     * Runs the choice callback in owner before the settings activity in store applies the app's
     * new flag to the data store.
     */
    @Override
    public void onToggle(CompoundButton cb) {
        ((ChoiceCallback) this.owner).run();
        final A10SettingActivity activity = (A10SettingActivity) this.store;
        final App app = activity.app;
        app.dataStore.applyEvent(app.makeFlag());
    }

    @Override
    public void destroy() {
        ((App) this.owner).itemPool.recycleAll((ArrayList) this.store);
    }

    /**
     * Each map is locked only while it is cleared, so the two are not cleared as one step.
     */
    public void clearCaches() {
        synchronized (((HashMap) store)) {
            ((HashMap) store).clear();
        }
        synchronized (((HashMap) owner)) {
            ((HashMap) owner).clear();
        }
    }
}
