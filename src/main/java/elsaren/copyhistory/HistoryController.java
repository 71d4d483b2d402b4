/*
 * Drives the history screen in either host, MainActivity or CopyService's window: each constructor
 * sets exactly one of activity or service, loads the tree map and calls initViews, which attaches
 * every popup helper, builds the fixed lists and ends with setTabMode(2). Tabs are kept in step in
 * two lists, pageEntries and historyPager.pages, and addPage, removeEntry, moveItem and
 * reloadPages change both together. Changes are applied in two steps: selectEntry, updateEntry and
 * similar methods mark lists refreshPending, then refreshAll commits them, sending any reserved
 * sync first. The static sendSync* methods broadcast sync intents so that other controllers
 * reload. handleSyncIntent receives those intents and runs an ActionTask on the UI thread.
 */
package elsaren.copyhistory;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import app.info2.BaseScreen;
import app.info2.ContextMenu;
import app.info2.FavPage;
import app.info2.ItemInfoList;
import app.info2.PersonPage;
import app.info2.PopupView;
import app.info2.SimpleListPage;
import app.info2.SortPage;
import app.info2.UnlockPage;
import action.TabModeDialogHelper;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.HistoryDatabase;
import app.handlers.BillingHolder;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.screen.TransResultActivity;
import elsaren.copyhistory.screen.TransResultActivitySvc;
import elsaren.copyhistory.service.CopyService;
import elsaren.copyhistory.view.SearchHistoryListView;
import elsaren.copyhistory.view.TreeView;
import callbacks.TabStore;
import app.common.Disposable;
import app.history.list.BaseHistoryList;
import app.history.list.ItemIterator;
import app.model.AttrUtils;
import app.screen.CustomPageHolder;
import app.screen.PageAdapter;
import app.screen.PageHolder;
import app.screen.PageIterator;
import app.screen.SettingsPage;
import app.core.AdCoordinator;
import app.accessibility.WorkRunner;
import app.base.AppEntries;
import app.base.FileUtils2;
import app.base.Utils;

/**
 * 履歴画面を制御するヘルパー本体。
 */
public abstract class HistoryController implements TextWatcher, Disposable {
    /** 同期通知に使い回すインテント */
    public static final Intent sharedIntent = new Intent();

    /**
     * {@link #sendSyncWithArg(App, int, long)}文の短縮形。
     *
     * @param app   App
     * @param sn    送信タイプ
     */
    public static void sendSync(App app, int sn) {
        sendSyncWithArg(app, sn, 0L);
    }
    /**
     * 同期用のブロードキャストを送信する。
     * @param app   App
     * @param sn    送信タイプ
     * @param arg1  汎用引数１
     */
    public static void sendSyncWithArg(App app, int sn, long arg1) {
        // Every sendSync* call reuses this one Intent, overwriting its action and the "sn" and
        // "arg1" extras before the send, so the extras of an earlier call never carry over.
        final Intent intent = sharedIntent;
        final boolean isServiceOnly = app.miniMode;
        intent.setAction(isServiceOnly ? "elsaren.copyhistory.SYNC_S" : "elsaren.copyhistory.SYNC_A").putExtra("sn", sn).putExtra("arg1", arg1);
        // In mini mode the intent is broadcast only while the copy service runs. Otherwise it is
        // filled but not sent, and app.syncTarget is posted to the main thread instead.
        if (isServiceOnly) {
            boolean isRenew = app.serviceRunning;
            if (isRenew) {
                app.sendBroadcast(intent);
            } else {
                WorkRunner.mainHandler.post(app.syncTarget);
            }
        } else {
            app.sendBroadcast(intent);
        }
    }

    /**
     * 同期シグナルを送信する。
     * @param app   App
     * @param arg1  1 かどうかで送信タイプが変わる
     */
    public static void sendSyncSignal(App app, long arg1) {
        final boolean isMini = app.miniMode;
        // Mini mode sends sync 21 with arg1, and nothing at all when the service is not running.
        // Other modes ask CopyService for action 34 when arg1 is 1 and 33 for any other value, for
        // example 0 or 2.
        if (isMini) {
            boolean isRenew = app.serviceRunning;
            if (isRenew) {
                final Intent intent = sharedIntent;
                intent
                        .setAction("elsaren.copyhistory.SYNC_S")
                        .putExtra("sn", 21)
                        .putExtra("arg1", arg1)
                ;
                app.sendBroadcast(intent);
            }
        } else
            app.sendBroadcast(CopyService.createActionIntent(arg1 == 1L ? 34 : 33));
    }

    // *******************************************************************

    public final CopyService service;
    /**
     * Exactly one of service and activity is non-null: the activity constructor sets service to
     * null, and the service constructor sets activity to null.
     */
    public final MainActivity activity;
    public final App app;
    /** アクティビティーまたはサービスのコンテキスト */
    public final ContextWrapper context;
    /**
     * Set only through the activity constructor. When set, returnResult hands the chosen text back
     * as "replace_key" and finishes the activity.
     */
    public final boolean replaceMode;
    public final AppServices imageCache;
    public final AdCoordinator cacheManager;
    /**
     * すべてのページの中身
     */
    public final ArrayList<HistoryItem> pageEntries = new ArrayList<>(8);
    /** ツリーのデータ */
    public final TreeDataMap treeMap = new TreeDataMap();
    /**
     * 一時的に使用するアイテム
     */
    public final HistoryItem tempItem = new HistoryItem();

    /**
     * The single popup that every attached helper page is shown in. ProcessPanel also turns it
     * into its progress view.
     */
    public PopupView selectionMode;
    public TabPagerAdapter historyPager;
    public LinearLayout tabRoot;
    public View treeRoot;
    public View sortBar;
    /** 編集モードの時のメニュー */
    public View bottomMenu;
    public EditText searchBox;
    /** お気に入りに関わるボタン */
    public View starButton, unstarButton, moveButton;
    public PageHolder topPage, bottomPage;
    public GroupListPanel topPanel;
    public EntryListHolder bottomPanel;
    public SearchPanel searchPanel;

    public TreeView treeView;
    public ScrollHighlighter leftTreeHelper, rightTreeHelper;
    public String lastQuery;
    /** Text from another app (process text, add to favourites) waiting for the tab that replaceDialog picks. */
    public String pendingText;
    public final FavTextPage replaceDialog = new FavTextPage();
    /** 現在入力している検索語句 */
    public String searchText;
    /** 次回にサービスにsyncを送るかを予約するフラグ */
    public boolean isPermitSendSync = false;
    /** タブが検索モードか履歴モードか */
    public int mode = 1;
    /** 検索モードの時に、連絡先を対象としているかどうか */
    public boolean contactSearch;
    public SettingsPage filter;
    public boolean editMode;
    public boolean processTextMode;
    public int savedPosition;
    /** Count of lists loading now; above 0 the title shows the loading icon. */
    public int tabIndex;

    //region helper
    public final ContextMenu itemMenuHelper = new ContextMenu();
    public final DeleteDialogSpec pageBinder = new DeleteDialogSpec();
    public final SimpleListPage listPage = new SimpleListPage();
    public final ItemInfoList dragHelper = new ItemInfoList();
    public final DeleteAction menuHelper = new DeleteAction(this);
    public final UnlockPage selectionHelper = new UnlockPage();
    public final FavPage deleteHelper = new FavPage();
    public final PersonPage favoriteHelper = new PersonPage();
    public final UnfavoriteAction shareHelper = new UnfavoriteAction(this);
    public final MoveAction moveHelper = new MoveAction(this);
    public final SortPage sortModeAsc = new SortPage();
    public final SortPage sortModeDesc = new SortPage();
    public final TabModeDialogHelper tabSwitcher = new TabModeDialogHelper();
    public final DeleteDialogSpec deleteSpec = new DeleteDialogSpec(this);
    public final PagerFactory undoHelper = new PagerFactory(this);
    //endregion helper

    // region properties
    public boolean destroyed;
    //endregion properties

    public HistoryController(MainActivity a, final View root, boolean _f) {
        // context and activity are the same object here, so code that needs only a Context can use
        // context in both hosts.
        context = activity = a;
        service = null;
        app = (App) a.getApplication();
        replaceMode = _f;
        destroyed = false;
        imageCache = new AppServices(app, 0);
        cacheManager = new AdCoordinator(app);
        app.config.loadTreeMap(treeMap);
        initViews(root);
    }

    /**
     * The service host never runs in replace mode, and it builds its views from the window's root
     * view.
     */
    public HistoryController(CopyService svc, final View root) {
        context = svc;
        activity = null;
        service = svc;
        app = (App) svc.getApplication();
        replaceMode = false;
        destroyed = false;
        imageCache = new AppServices(app, 0);
        cacheManager = new AdCoordinator(app);
        app.config.loadTreeMap(treeMap);
        initViews(root);
    }

    /**
     * 現在のページを diff だけ移動し、並び順を入れ替える。
     *
     * @param app  ヘルパー
     * @param diff 移動量
     */
    public static void moveItem(HistoryController app, int diff) {
        // Swaps the current tab with the tab diff places away. If either position has no page
        // info, for example moving left from tab 0, nothing changes.
        int sv = app.historyPager.viewPager.getCurrentItem();
        int dv = sv + diff;
        HistoryItem src = app.historyPager.getPageInfo(sv), dest = app.historyPager.getPageInfo(dv);
        if ((src == null) || (dest == null))
            return;
        // DB更新
        HistoryDatabase db = app.app.getHistoryDatabase();
        long si = src.id, di = dest.id;
        synchronized (db) {
            try {
                db.beginTransaction();
                // The source's idx is read before the first update overwrites it, and the two
                // updates share one transaction, so both rows change or neither does. Example:
                // tabs with idx 4 and 7 end with 7 and 4.
                int swap_index = db.countQuery("select idx from cp where id = ?", si);
                db.execUpdate("update cp set idx = ? where id = ? ", db.countQuery("select idx from cp where id = ?", di), si);
                db.execUpdate("update cp set idx = ? where id = ? ", swap_index, di);
                db.setTransactionSuccessful();
            } finally {
                db.endTransactionSafe();
            }
        }
        // 表示上のリスト更新
        app.pageEntries.remove(sv);
        // The same move is applied to pageEntries and to the pager's holders so the two lists stay
        // index-aligned. Example: current 2, diff -1 removes the source at 2 and inserts it at 1,
        // pushing the former tab 1 to 2.
        app.pageEntries.add(dv, src);
        // ページャーの更新
        PageAdapter tp = app.historyPager;
        tp.pages.add(dv, tp.pages.remove(sv));
        tp.refreshAll();
        tp.selectPage(dv);
        // Sync 11 tells the other host about the new tab order.
        sendSync(app.app, 11);
    }

    /**
     * @param target 対象の履歴アイテム
     * @param i      比較するID
     * @return target自身のIDでも親のIDでもなければtrue
     */
    public static boolean canApply(HistoryItem target, long i) {
        // Example: a target with id 10 and parent 3 gives false for 3 or 10 and true for 7.
        return target.parentId != i && target.id != i;
    }

    public abstract void refreshUi();

    /**
     * 表示状態の更新後に呼ばれる。
     */
    public abstract void onTabChanged(int mode, boolean b);

    /**
     * テキストエディットの変更を検知
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // setTabMode adds this watcher only in its search branch and removes it at the start of
        // every mode change, so typing only refreshes while searching.
        searchText = s.toString();
        searchPanel.refreshVisibility();
        searchPanel.requestRefresh();
    }

    public final void addPage(HistoryItem pageInfo, PageHolder holder, boolean isRefresh) {
        // The holder gets its pageInfo before updateLockState, because the lock state is worked
        // out from that item.
        pageEntries.add(pageInfo);
        PageAdapter p = historyPager;
        PageHolder pageHolder = holder;
        pageHolder.pageInfo = pageInfo;
        p.pages.add(pageHolder);
        pageHolder.updateLockState(app);
        // isRefresh notifies the adapter and selects by the page count taken after the add.
        // Otherwise refreshAll on the pager redraws and the selection is left alone.
        if (isRefresh) {
            PageAdapter adapter = historyPager;
            int idx = adapter.pages.size();
            adapter.notifyDataSetChanged();
            adapter.selectPage(idx);
        } else
            historyPager.refreshAll();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void openTransResult() {
        Intent intent = makeIntent(TransResultActivity.class, TransResultActivitySvc.class);
        // "pid" 0 and "ex" 1 are passed unchanged to the translation screen. The launch goes
        // through the service when there is one, else through the activity.
        intent.putExtra("ex", 1).putExtra("pid", 0L);
        if (service != null) {
            service.startActivity(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public final void invalidateAll() {
        // Marks the bottom list, the search list and every tab pending; refreshAll then commits
        // them all in one pass.
        bottomPanel.refreshPending = true;
        searchPanel.refreshPending = true;
        PageIterator ite = historyPager.iterateAll();
        while (ite.hasNext()) {
            ite.current.refreshPending = true;
        }
        refreshAll();
    }

    public final boolean hasHistoryEntry() {
        // -5 is the id of the contacts tab (topPage, added by updateTabCon), and -4 the one
        // hasStarEntry looks for. reloadPages leaves both out of its query unless their setting
        // applies.
        for(HistoryItem info : pageEntries)
            if(info.id == -5L)
                return true;
        return false;
    }
    public final boolean hasStarEntry() {
        for(HistoryItem info : pageEntries)
            if(info.id == -4L)
                return true;
        return false;
    }

    /**
     * ID -5 のページを追加した後に呼ばれる。
     */
    public void onResumeHook() {
    }

    public final void selectEntry(long id, boolean isMain) {
        final App app = this.app;
        HistoryDatabase db = app.getHistoryDatabase();
        // app.clipItem is a shared scratch item and is overwritten here. A folder is therefore
        // fetched again with findById before it is kept as page info.
        HistoryItem entry = app.clipItem;
        db.loadById(entry, id);

        if (entry.isTreeFolder()) {
            HistoryItem get = app.getHistoryDatabase().findById(id);
            if (get == null)
                return;
            // A pooled CustomPageHolder from undoHelper is reused for the new tab. reloadPages
            // hands holders back to that pool.
            PageHolder ph = (PageHolder) undoHelper.obtain();
            ph.page.setDragMode(0);
            ph.page.refreshWithItem(get);
            // isMain becomes addPage's isRefresh, so the new tab is selected only in that case.
            // createFavorite passes false.
            addPage(get, ph, isMain);
        } else {
            // For a plain entry, the visible list scrolls to it on its next commit. Tabs showing
            // its parent folder, the bottom list and, if shown, the search list are marked
            // pending.
            BaseHistoryList panel = currentPage();
            if (panel != null)
                panel.scrollTargetId = id;
            if (searchPanel.root.getVisibility() == View.VISIBLE)
                searchPanel.refreshPending = true;
            long pid = entry.parentId;
            PageIterator ite = historyPager.iterateById(pid);
            while (ite.hasNext()) {
                ite.current.refreshPending = true;
            }
            bottomPanel.refreshPending = true;

            refreshAll();
        }
    }

    /**
     * 現在のリストを起点にフォルダのメニューを開く。
     *
     * @param fid 開く対象のフォルダ
     * @param m   表示に使うメニュー
     */
    public final void openFolder(long fid, BaseScreen m) {
        final BaseHistoryList src = currentPage();
        // Only a folder that still exists in the database opens a menu. A missing one, or no
        // current list, shows tree_not_find instead.
        if ((src != null) && app.getHistoryDatabase().existsInGroup(fid)) {
            m.show(src.pickSwipe(), new MoveTask(0, fid, this), null, null, new DeleteTask(this, fid, m, 0));
        } else
            app.showLocalizedToast(R.string.tree_not_find, 1);
    }

    public final void removeEntry(long id, int idx) {
        // idx -1 means the caller knows only the id, so the page index is looked up here.
        if (idx == -1)
            idx = historyPager.indexOfPage(id);
        PageHolder ph = historyPager.getPage(idx);
        if (ph != null) {
            HistoryItem d = ph.pageInfo;
            if (d != null) {
                // Removing a custom tab also marks the bottom list pending.
                if (ph instanceof CustomPageHolder) {
                    bottomPanel.refreshPending = true;
                }
                pageEntries.remove(d);
                // The page info goes back to the item pool only after it has left pageEntries, so
                // no tab holds a recycled item.
                app.itemPool.recycle(d);
                historyPager.removePage(idx);

                refreshAll();
            }
        }
    }

    public final void removeFromPage(final long before) {
        bottomPanel.refreshPending = true;
        searchPanel.refreshPending = true;
        PageIterator dt = historyPager.pageIterator;
        // The pager's shared iterator is reset to mode 2 with the given id. Every page it yields,
        // together with the bottom and search lists, is marked pending, then refreshAll commits
        // them.
        dt.reset(2, before);
        while (dt.hasNext()) {
            dt.current.refreshPending = true;
        }
        refreshAll();
    }


    public final void handleSyncIntent(Intent intent) {
        if (intent != null) {
            int sn = intent.getIntExtra("sn", 0);
            long param = intent.getLongExtra("arg1", 0L);

            // Any incoming sync drops this side's reservation, and sn 23 can set it again at once.
            // sendSyncIfPending sends 23 with 0, which clears the flag on the receiving side.
            isPermitSendSync = false;
            MainActivity m = activity;

            switch (sn) {
            // sn 22 only clears the activity's backup and import running flags. No database reopen
            // or UI task runs for it.
            case 22:
                m.backupHelper.running = false;
                m.importHelper.running = false;
                break;
            case 23:
                isPermitSendSync = param == 1L;
                break;
            default:
                // The database is reopened before the ActionTask runs, so the task reads what the
                // other host wrote. The task is posted to the UI thread of each host that exists.
                app.getHistoryDatabase().reopen();
                Runnable task = new ActionTask(sn, param, this);
                if (m != null) {
                    m.runOnUiThread(task);
                }
                if (service != null) {
                    service.postUi(task);
                }
                break;
            }
        }
    }

    /**
     * 検索モードで入力があり、結果があれば検索をやり直す。
     */
    public final void maybeSearch(boolean ask) {
        SearchPanel a2 = searchPanel;
        HistoryController host = a2.host;
        // A search runs again only when all of these hold: the caller does not ask; the earlier
        // search had results; the search tab is shown; search history is on; and text is entered.
        if (!ask && a2.items.size() > 0 && host.isTabShown() && host.app.config.hisSearch && !TextUtils.isEmpty(host.searchText)) {
            a2.search();
        }
    }

    public void onSearchOpened() {
    }

    public void sendRefresh() {
        Intent request = CopyService.createActionIntent(29);
        app.sendBroadcast(request);
    }

    /**
     * 現在のリストを表示し直す。
     */
    public final void updateEntry(long id) {
        final App app = this.app;
        HistoryDatabase db = app.getHistoryDatabase();
        // Same scratch-item load as selectEntry.
        HistoryItem entry = app.clipItem;
        db.loadById(entry, id);

        if (entry.isTreeFolder()) {
            for (int i = 0; i < pageEntries.size(); i++) {
                HistoryItem page = pageEntries.get(i);
                // The matching tab's own HistoryItem is updated field by field, not replaced,
                // because the PageHolder keeps a reference to that same object as its pageInfo.
                if (page.id == id) {
                    page.id = entry.id;
                    page.parentId = entry.parentId;
                    page.text = entry.text;
                    page.label = entry.label;
                    page.group = entry.group;
                    page.category = entry.category;
                    page.flags = entry.flags;
                    page.order = entry.order;
                    page.imageId = entry.imageId;
                    page.updatedTime = entry.updatedTime;
                    page.copyCount = entry.copyCount;

                    break;
                }
            }

            // After a folder changes, the pager redraws and each tab's lock state is recomputed,
            // since the folder's flags may have changed.
            PageAdapter main = historyPager;
            main.refreshAll();
            for (int i = 0; i < main.pages.size(); i++) {
                PageHolder p = main.getPage(i);
                if (p != null) {
                    p.updateLockState(app);
                }
            }

        } else {
            BaseHistoryList panel = currentPage();
            if (panel != null) {
                panel.scrollTargetId = id;
            }
            if (searchPanel.root.getVisibility() == View.VISIBLE)
                searchPanel.refreshPending = true;
            long pid = entry.parentId;
            PageIterator ite = historyPager.iterateById(pid);
            while (ite.hasNext()) {
                ite.current.refreshPending = true;
            }
            bottomPanel.refreshPending = true;

            refreshAll();
        }
    }

    /**
     * キーボードを表示し、検索をやり直す。
     */
    public final void startSearch() {
        focusSearch();
        searchPanel.search();
        searchPanel.refreshVisibility();
        searchPanel.requestRefresh();
    }

    /**
     * 検索キー・検索アイコン: キーボードはそのままで検索をやり直す。
     */
    public final void refreshSearchViews() {
        searchPanel.search();
        searchPanel.refreshVisibility();
        searchPanel.requestRefresh();
    }

    public void onQueryEntered(String s) {
    }

    /**
     * フォーカスを移してキーボードを表示する
     */
    public final void focusSearch() {
        // The window host has no tab root to focus, so focus and keyboard go to the popup's dialog
        // view, if it has one.
        final boolean is_service_mode = isService();
        final App app = this.app;
        if (is_service_mode) {
            final View d = selectionMode.getDialogView();
            if (d != null) {
                d.requestFocus();
                app.showKeyboard(d);
            }
        } else {
            tabRoot.requestFocus();
            app.showKeyboard(tabRoot);
        }
    }

    /**
     * 再生成
     */
    public final void reloadCurrent(boolean isSend) {
        int id = historyPager.viewPager.getCurrentItem();
        reloadPages(id, isSend);
    }

    /**
     * ページをDBから読み直して作り直す。
     *
     * @param position 選択するページ
     * @param isSend   同期を送るかどうか
     */
    public final void reloadPages(int position, boolean isSend) {
        // Edit mode is left first, so that no selection stays on holders that are about to be
        // dropped.
        clearEditMode();
        // Custom holders go back to the undoHelper pool. The fixed topPage is a plain PageHolder
        // and is not pooled.
        for (int i = historyPager.pages.size() - 1; i >= 0; i--) {
            PageHolder ph = historyPager.getPage(i);
            if (ph instanceof CustomPageHolder) {
                undoHelper.recycle((CustomPageHolder) ph);
            }
        }
        historyPager.pages.clear();
        // The old page items return to the pool before the query rebuilds the tabs.
        app.itemPool.recycleAll(pageEntries);
        final App app = this.app;
        boolean tabCon = app.config.tabCon;
        // The contacts tab needs both the tabCon setting and the phonebook entry installed.
        // updateTabCon applies the same test.
        boolean showEntry = tabCon && AppEntries.phonebookEntry.isInstalled(app);
        HistoryDatabase db = app.getHistoryDatabase();
        HistoryListener listener = new HistoryListener(this);
        boolean hasFilter = filter != null;
        synchronized (db) {
            // Loads the folders under root -6 with group 1 in idx order; rows are passed to
            // HistoryListener. -99 in a slot takes the place of an excluded id: -4 is kept only
            // when a filter is set, and -5 only for the contacts tab.
            db.queryRecords(listener, "SELECT * FROM cp where pid = ? and grp = ? and id not in (?,?) ORDER BY idx asc ", -6L, 1,
                    hasFilter ? -99L : -4L, showEntry ? -99L : -5L);
        }
        searchPanel.refreshPending = true;
        for (int i = 0; i < historyPager.pages.size(); i++) {
            PageHolder ph = historyPager.getPage(i);
            if (ph != null) {
                ph.updateLockState(app);
            }
        }
        PageAdapter adapter = historyPager;
        adapter.notifyDataSetChanged();
        // position is selected only after notifyDataSetChanged, when the rebuilt pages are known
        // to the adapter.
        adapter.selectPage(position);
        refreshAll();
        if (isSend)
            sendSync(app, 18);
    }

    /**
     * 破棄処理。
     */
    @Override
    public final void destroy() {
        // Setting destroyed makes isFinished true, whatever the state of the host.
        destroyed = true;
        App a = this.app;
        // app.controller is cleared only if it still points here. makeIntent may have given it to
        // another controller since.
        if (a.controller == this) {
            a.controller = null;
        }
        a.itemPool.recycleAll(pageEntries);
        Utils.destroyQuietly(cacheManager);
        Utils.destroyQuietly(imageCache);
    }

    public final void clearEditMode() {
        // Calling this with edit mode already off does nothing and skips updateVisibility.
        if (editMode) {
            editMode = false;
            searchPanel.setSelectMode(false);
            bottomPanel.setSelectMode(false);
            PageIterator ite = historyPager.iterateAll();
            while (ite.hasNext()) {
                ite.current.setSelectMode(false);
            }
            updateVisibility();
        }
    }

    /**
     * モード変更
     *
     * @param nextMode 次のモード
     */
    public final void setTabMode(int nextMode) {
        if (mode != nextMode) {
            // The watcher is removed first so that clearing the box below causes no
            // afterTextChanged search.
            searchBox.removeTextChangedListener(this);
            int cur = AttrUtils.decrement(mode);
            // The first switch undoes the mode being left, using AttrUtils.decrement of the old
            // mode: 3 empties the search box and the search list, and 2 empties only the search
            // list.
            switch (cur) {
            case 3:
                searchBox.clearFocus();
                searchBox.setText("");
                searchText = "";
                searchPanel.refreshWithItem(null);
                break;
            case 2:
                searchPanel.refreshWithItem(null);
                break;
            }
            // Edit mode and the popup are closed on every mode change, before the new mode is set.
            clearEditMode();
            selectionMode.dismiss();

            mode = nextMode;
            int nm = AttrUtils.decrement(mode);
            switch (nm) {
            // The second switch uses the decremented new mode. Branch 4 animates the sort bar open
            // over the configured time and shows the sort hint.
            case 4:
                sortBar.setScaleY(0);
                sortBar.animate().setDuration(app.config.msAnime()).scaleY(1);
                app.showLocalizedToast(R.string.sort_by_upper_cont, 1);
                break;
            case 3:
                // Search covers contacts when it starts from the contacts tab (topPage), and texts
                // otherwise.
                PageHolder ph = historyPager.getCurrentPage();
                contactSearch = ph != null && ph == topPage;
                searchPanel.setDragMode(0);
                onSearchOpened();
                SearchPanel sp = searchPanel;
                HistoryController host = sp.host;
                App a = host.app;
                // With search history on, the saved text or contact searches fill the suggestion
                // list. The list is cleared and refilled only when it has an adapter.
                if (a.config.hisSearch) {
                    if (host.isTextSearch()) {
                        SearchHistoryListView view = sp.historyList;
                        String[] words = a.config.searchHistory();
                        ArrayList entries = view.history;
                        if (view.adapter != null) {
                            entries.clear();
                            entries.addAll(Arrays.asList(words));
                            view.adapter.notifyDataSetChanged();
                        }
                    }
                    if (host.isContactSearch()) {
                        SearchHistoryListView view = sp.historyList;
                        String[] words = a.config.searchHistoryCon();
                        ArrayList entries = view.history;
                        if (view.adapter != null) {
                            entries.clear();
                            entries.addAll(Arrays.asList(words));
                            view.adapter.notifyDataSetChanged();
                        }
                    }
                }
                sp.refreshVisibility();

                // The hint and the watcher are set after the suggestion list is loaded.
                // BillingHolder kind 6 is posted to run after the box's pending layout.
                searchBox.setHint(contactSearch ? R.string.contact_search : R.string.text_search);
                searchBox.addTextChangedListener(this);
                // Posted, not run, so kind 6 runs only after the box has taken its new state.
                searchBox.post(new BillingHolder(this, 6));

                break;
            }
            searchPanel.refreshVisibility();
            updateVisibility();
        }
    }

    /**
     * 開いているリストの表示を削除後に合わせて更新し、メニューを出す。
     */
    public final void openFolder(long id, BaseScreen m, boolean unused) {
        openFolder(id, m);
    }

    /**
     * ロック状態の変更。ロックされたフォルダを開いていれば上の階層へ戻る。
     */
    public final void handleBack(boolean unlocked) {
        final App app = this.app;
        // The flag is saved in both cases; pages are rebuilt at the end unless the locked-tree
        // path returns early.
        app.saveFlag(unlocked);
        if (!unlocked && app.hasPassword()) {
            // This runs only when locking with a password set. Search and sort modes return to
            // mode 2, the tree mode looks for a locked level, and any other mode only leaves edit
            // mode.
            int cur = AttrUtils.decrement(mode);
            if (cur != 2) {
                if (cur != 3 && cur != 4) {
                    clearEditMode();
                } else {
                    setTabMode(2);
                }
            } else {
                // tree.count is the depth of the open path. Levels are read from
                // cacheManager.store from deepest to shallowest, and null levels are skipped
                // without moving last.
                TreeView tree = treeView;
                int depth = tree.count;
                if (depth > 0) {
                    int i = depth - 1;
                    int last = i;
                    // Example: depth 3, level 2 unlocked and level 1 locked. At i=2 last becomes
                    // 2, and at i=1 the tree item at index 2 is clicked, then pages rebuild. If
                    // the deepest level is locked, last is still depth-1.
                    for (; i >= 0; i--) {
                        HistoryItem item = (HistoryItem) Utils.getItemAt((ArrayList) cacheManager.store, i);
                        if (item != null) {
                            if (item.isLocked()) {
                                // ロックされたフォルダの直前の階層を開く
                                tree.clickListener.onClick(tree.items.get(last).root);
                                rebuildPages(true);
                                return;
                            }
                            last = i;
                        }
                    }
                }
                clearEditMode();
            }
        }
        rebuildPages(true);
    }

    public final void updateVisibility() {
        // Each bar follows one mode value: the search box for 4, the sort bar for 5 and the tree
        // for 3. The tree view copies the tree root's visibility.
        searchBox.setVisibility(Utils.visibilityFlag(AttrUtils.intEquals(4, mode)));
        sortBar.setVisibility(Utils.visibilityFlag(AttrUtils.intEquals(5, mode)));
        Utils.setVisible(treeRoot, AttrUtils.intEquals(3, mode));
        treeView.setVisibility(treeRoot.getVisibility());
        boolean star = isTabShown();
        PageHolder ph = historyPager.getCurrentPage();
        if (ph != null) {
            HistoryItem info = ph.pageInfo;
            if (info != null) {
                // The star and unstar buttons show while searching or on a favourite-root tab, and
                // the move button shows in every other case.
                star |= info.isFavoriteRoot();
            }
        }
        bottomMenu.setVisibility(Utils.visibilityFlag(editMode));
        Utils.setVisible(starButton, star);
        Utils.setVisible(unstarButton, star);
        Utils.setVisible(moveButton, !star);
        // In modes 4 and 3 the search panel replaces the pager. The tab strip also needs the
        // tabArea setting.
        boolean listMode = AttrUtils.intEquals(4, mode) || AttrUtils.intEquals(3, mode);
        searchPanel.root.setVisibility(Utils.visibilityFlag(listMode));
        historyPager.tabLayout.setVisibility(Utils.visibilityFlag(!listMode && app.config.tabArea));
        historyPager.viewPager.setVisibility(Utils.visibilityFlag(!listMode));
        onTabChanged(mode, editMode);
    }

    /**
     * 予約されていれば同期を送る
     */
    public final void sendSyncIfPending() {
        // Sends 23 with arg 0, which clears the other side's reservation when handleSyncIntent
        // receives it.
        if (isPermitSendSync) {
            sendSyncWithArg(app, 23, 0L);
        }
    }

    /**
     * 置き換えまたは処理モードの終了処理。
     */
    public final void returnResult(String s) {
        // Both blocks run when both modes are set. Each finishes the activity with RESULT_OK,
        // using "replace_key" or EXTRA_PROCESS_TEXT as the key.
        if (replaceMode) {
            Activity a = activity;
            Intent data = new Intent();
            data.putExtra("replace_key", s);
            a.setResult(Activity.RESULT_OK, data);
            a.finish();
        }
        if (processTextMode) {
            Activity a = activity;
            Intent data = new Intent();
            data.putExtra(Intent.EXTRA_PROCESS_TEXT, s);
            a.setResult(Activity.RESULT_OK, data);
            a.finish();
        }
    }

    public final void clearClip() {
        CopyService service = this.service;
        // In the service host, lastText is cleared together with the clipboard, and the clipboard
        // used is the one of the service's app.
        if (service != null) {
            service.lastText = null;
            Utils.copyToClipboard(((App) service.app).clipboard, null);
            return;
        }
        Utils.copyToClipboard(app.clipboard, null);
    }

    public final boolean copyText(CharSequence text) {
        final App app = this.app;
        // Copying needs canBuyItem. The phone vibrates only when the clipboard write reports
        // success.
        if (app.canBuyItem()) {
            if (Utils.copyToClipboard(app.clipboard, text)) {
                app.vibrate();
            }
            return true;
        }
        // When the check fails, DataLimitActivity opens with an empty "s" extra, the popup is
        // dismissed and false is returned. onAddAction takes the same path.
        Intent intent = new Intent(app, DataLimitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("s", (CharSequence) "");
        app.startActivitySafe(intent);
        selectionMode.dismiss();
        return false;
    }

    /**
     * Opens the new-item editor on text for the tab pid (process text, add to favourites); saving
     * goes through the editor, which keeps the storage limit.
     */
    public final void addText(String text, long pid) {
        // A new MenuAction with code 0 acts as the source for prepareNewItem. Its add_to_fav label
        // becomes the editor's title, and pid is the tab the text goes into.
        app.prepareNewItem(new ContextMenu.MenuAction(itemMenuHelper, R.drawable.scr_add, R.string.add_to_fav, 0), 0, pid);
        // The text is set after prepareNewItem, which prepares app.editItem, so the prepared item
        // carries it.
        app.editItem.text = text;
        itemMenuHelper.openEditor();
    }

    /** The title icon (main screen, not searching): shows the history tab. */
    public final void openHistory(boolean smooth) {
        // -3 is the history tab. When it is not among the pages, nothing changes.
        final int index = historyPager.indexOfPage(-3L);
        if (index >= 0)
            historyPager.viewPager.setCurrentItem(index, smooth);
    }

    /** addText into the current tab. */
    public final void addText(String text) {
        // When the current position has no page info, no editor opens.
        final HistoryItem tab = historyPager.getPageInfo(historyPager.viewPager.getCurrentItem());
        if (tab != null)
            addText(text, tab.id);
    }

    public final long createFavorite() {
        final App app = this.app;
        app.clipItem.reset();
        app.clipItem.text = app.getString(R.string.favorite);
        HistoryItem item = app.clipItem;
        // Group 1 under parent -6 is the same kind of row that reloadPages loads as a tab. The
        // insert writes the new id back into clipItem.
        item.group = 1;
        item.parentId = -6L;
        app.getHistoryDatabase().insertRecord(app.clipItem);
        long id = app.clipItem.id;
        // The new tab is added without being selected. Sync 5 carries its id to the other host.
        selectEntry(id, false);
        sendSyncWithArg(app, 5, id);
        return id;
    }

    /**
     * The tabs a picker offers (ChoicePanel): the user's tabs in page order without the list's
     * own tab; locked tabs only with withLocked.
     */
    public final ArrayList<HistoryItem> listItems(BaseHistoryList list, boolean withLocked) {
        final ArrayList<HistoryItem> tabs = new ArrayList<>();
        // own is the list's anchor folder, so a picker never offers the tab it was opened from. A
        // null list excludes none.
        final HistoryItem own = list == null ? null : list.anchorItem;
        for (HistoryItem tab : pageEntries)
            if (tab.isRealFolder() && (own == null || own.id != tab.id) && (withLocked || !app.isLockedHis(tab)))
                tabs.add(tab);
        return tabs;
    }

    public final boolean isService() {
        return service != null;
    }

    public final void refreshAll() {
        // A reserved sync is sent before any list commits its pending refresh.
        sendSyncIfPending();
        BaseHistoryList panel = currentPage();
        if(panel != null) {
            panel.commitPending();
        }
        searchPanel.commitPending();

        PageIterator i = historyPager.pageIterator;
        // reset(0, null) makes the shared iterator visit every page, so each tab commits its own
        // pending refresh.
        i.reset(0, null);
        while (i.hasNext()) {
            i.current.commitPending();
        }
    }

    public final Intent makeIntent(Class activityClass, Class serviceClass) {
        // The launched screen finds this controller through app.controller, so it is set before
        // the intent is built.
        app.controller = this;
        CopyService service = this.service;
        if (service != null) {
            Intent intent = new Intent(service, serviceClass);
            // Starting an activity from the service needs FLAG_ACTIVITY_NEW_TASK. Both hosts open
            // without animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return intent;
        }
        MainActivity activity = this.activity;
        if (activity != null) {
            Intent intent = new Intent(activity, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return intent;
        }
        // null only when neither host exists. Callers then start nothing, because both
        // startActivity calls are guarded by the same null checks.
        return null;
    }

    public final boolean isReplaceOrProcess() {
        return replaceMode || processTextMode;
    }

    public final BaseHistoryList currentPage() {
        // While the search panel is visible it counts as the current list, ahead of the pager's
        // page.
        if (searchPanel.root.getVisibility() == View.VISIBLE) {
            return searchPanel;
        } else {
            PageHolder ph = historyPager.getCurrentPage();
            if (ph != null) {
                return ph.page;
            } else
                return null;
        }
    }

    public final void onAddAction() {
        // Same canBuyItem gate as copyText. When it passes, the FavPage helper is shown.
        if (app.canBuyItem()) {
            deleteHelper.show();
        } else {
            Intent intent = new Intent(app, DataLimitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("s", (CharSequence) "");
            app.startActivitySafe(intent);
            selectionMode.dismiss();
        }
    }

    public final boolean isFinished() {
        // The controller counts as finished once destroyed, or once its host activity is gone or
        // its service is destroyed.
        if (activity != null)
            return destroyed || activity.isGone();
        if (service != null)
            return destroyed || service.destroyed;
        return destroyed;
    }

    public final boolean isContactSearch() {
        return isTabShown() && contactSearch;
    }

    public final boolean isTabShown() {
        return AttrUtils.intEquals(4, mode);
    }

    public final boolean isTextSearch() {
        return isTabShown() && !contactSearch;
    }

    public final void reloadFolder(long id) {
        // Each tab showing folder id refreshes; the search panel refreshes only when it is
        // anchored to that folder.
        PageIterator ite = historyPager.iterateById(id);
        while (ite.hasNext()) {
            ite.current.requestRefresh();
        }
        BaseHistoryList panel = searchPanel;
        HistoryItem folder = panel.anchorItem;
        if (folder != null && folder.id == id) {
            panel.requestRefresh();
        }
    }

    /**
     * アイテムのメニューを、リストの種類に合わせて開く。
     */
    public final void openPage(BaseHistoryList list, long id, BaseScreen menu) {
        final App app = this.app;
        // The callbacks passed to menu.show depend on which list the item is in; a missing item or
        // a null list shows tree_not_find.
        if (list != null && app.getHistoryDatabase().existsInGroup(id)) {
            DeleteTask onDelete = new DeleteTask(this, id, menu, 1);
            ItemIterator anchor = list.pickSwipe();
            // In the bottom list, id -3 opens no menu: onDelete runs at once, and runQuietly
            // catches its exceptions.
            if (list == bottomPanel) {
                if (id != -3L) {
                    menu.show(anchor, new MoveTask(4, id, this), null, new SelectionCallback(this, id, list, 3), onDelete);
                    return;
                }
                // From here the method returns without showing a menu.
                Utils.runQuietly(onDelete);
                return;
            }
            // In the search tab, deletion is wrapped in a DeferredTask and the fourth callback is
            // MoveTask 6. Other search-panel use gets MoveTask 1 and SelectionCallback 0.
            if (list == searchPanel) {
                if (isTabShown()) {
                    menu.show(anchor, new MoveTask(5, id, this), null, new MoveTask(6, id, this), new DeferredTask(this, onDelete, 0));
                    return;
                }
                menu.show(anchor, new MoveTask(1, id, this), null, new SelectionCallback(this, id, list, 0), onDelete);
                return;
            }
            // The -3 tab is the only case with a HostTask third callback. Other tabs get MoveTask
            // 3 and SelectionCallback 2.
            if (id == -3L) {
                menu.show(anchor, new MoveTask(2, id, this), new HostTask(this, 0), new SelectionCallback(this, id, list, 1), onDelete);
                return;
            }
            menu.show(anchor, new MoveTask(3, id, this), null, new SelectionCallback(this, id, list, 2), onDelete);
            return;
        }
        app.showLocalizedToast(R.string.tree_not_find, 1);
    }

    public final void initViews(final View root) {
        bottomMenu = root.findViewById(R.id.menu_bottom);
        // The popup is created before the helpers attach, and every helper is shown in it.
        selectionMode = new PopupView(this);
        pageBinder.attach(this);
        listPage.attach(this);
        favoriteHelper.attach(this);
        dragHelper.attach(this);
        itemMenuHelper.attach(this);
        shareHelper.attach(this);
        deleteSpec.attach(this);
        deleteHelper.attach(this);
        menuHelper.attach(this);
        moveHelper.attach(this);
        selectionHelper.attach(this);
        sortModeAsc.attach(this);
        sortModeDesc.attach(this);
        tabSwitcher.attach(this);
        replaceDialog.attach(this);

        // viewType tells the lists apart: 3 the contacts groups, 1 the bottom entries and 4 the
        // search panel. Only the bottom list gets drag mode 1.
        topPanel = new GroupListPanel(this);
        topPanel.viewType = 3;
        topPage = new PageHolder(this);
        topPage.page = topPanel;
        topPage.bindViews(topPanel.root);

        bottomPanel = new EntryListHolder(this);
        bottomPanel.viewType = 1;
        // Drag mode 1 is set before the page holder binds the panel's root view.
        bottomPanel.setDragMode(1);
        bottomPage = new PageHolder(this);
        bottomPage.page = bottomPanel;
        bottomPage.bindViews(bottomPanel.root);

        starButton = root.findViewById(R.id.bom_star);
        unstarButton = root.findViewById(R.id.bom_uns);
        moveButton = root.findViewById(R.id.bom_move);
        // ToolbarClickListener2 codes: 0 to 2 are the sort bar's left, right and OK buttons, and 3
        // to 8 are the edit menu's cancel, all, delete, star, unstar and move buttons.
        root.findViewById(R.id.bom_cancel).setOnClickListener(new ToolbarClickListener2(this, 3));
        root.findViewById(R.id.bom_all).setOnClickListener(new ToolbarClickListener2(this, 4));
        root.findViewById(R.id.bom_delete).setOnClickListener(new ToolbarClickListener2(this, 5));
        starButton.setOnClickListener(new ToolbarClickListener2(this, 6));
        unstarButton.setOnClickListener(new ToolbarClickListener2(this, 7));
        moveButton.setOnClickListener(new ToolbarClickListener2(this, 8));

        treeRoot = root.findViewById(R.id.tree_root);
        treeView = (TreeView) root.findViewById(R.id.tree_view);
        rightTreeHelper = new ScrollHighlighter(this, treeView, 1);
        treeView.setListener(new HistoryListener(this));


        sortBar = root.findViewById(R.id.tab_sort);
        searchBox = (EditText) root.findViewById(R.id.et_tool);
        sortBar.findViewById(R.id.tab_sort_left).setOnClickListener(new ToolbarClickListener2(this, 0));
        sortBar.findViewById(R.id.tab_sort_right).setOnClickListener(new ToolbarClickListener2(this, 1));
        sortBar.findViewById(R.id.tab_sort_ok).setOnClickListener(new ToolbarClickListener2(this, 2));

        // The pager is built before leftTreeHelper, which takes the pager's tab layout.
        historyPager = new TabPagerAdapter(this, this, root);
        leftTreeHelper = new ScrollHighlighter(this, historyPager.tabLayout, 0);

        tabRoot = (LinearLayout) root.findViewById(R.id.tab_root);

        searchPanel = new SearchPanel(this);
        searchPanel.viewType = 4;
        // Height 0 with weight 1 makes the search panel fill the space left in tabRoot.
        tabRoot.addView(searchPanel.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));

        // mode starts at 1, so this call is never a no-op. It runs last because it uses the search
        // box, sort bar, pager and search panel built above.
        setTabMode(2);
    }

    public final void updateTabCon(final boolean isSend) {
        final App app = this.app;
        // The contacts tab is wanted only when tabCon is on and the phonebook entry is installed.
        // Nothing changes when the wanted state and hasHistoryEntry already agree.
        final boolean mainSetting = app.config.tabCon && AppEntries.phonebookEntry.isInstalled(app);
        final boolean hasEntry = hasHistoryEntry();
        if (mainSetting) {
            if (!hasEntry) {
                // The -5 row is marked shown at root, read back and added with the fixed topPage
                // holder, then onResumeHook runs.
                app.getHistoryDatabase().setShownAtRoot(-5L, app.config.tabCon);
                HistoryItem add = app.getHistoryDatabase().findById(-5L);

                addPage(add, topPage, true);
                onResumeHook();
            }
            topPanel.reloadGroups();
            topPanel.requestRefresh();

            // The groups reload and refresh on this thread, and GroupCountTask then runs in the
            // background.
            new WorkRunner(new GroupCountTask(this)).runAsync();
        } else {
            if (hasEntry) {
                app.getHistoryDatabase().setShownAtRoot(-5L, app.config.tabCon);
                // When hidden, the contacts tab is removed locally and sync 8 with -5 tells the
                // other host to remove it too.
                removeEntry(-5L, -1);
                sendSyncWithArg(app, 8, -5L);
            }
        }
        if (isSend)
            sendSyncWithArg(app, 20, 0L);
    }

    /**
     * 各ページの表示を作り直す。
     *
     * @param refreshText 同期を送るかどうか
     */
    public final void rebuildPages(boolean refreshText) {
        // Icon sizes and lock states update for the search panel and each tab before one pager
        // refresh. A holder without a page only gets its lock state.
        searchPanel.updateIconSize();

        App app = this.app;
        for (int i = 0; i < historyPager.pages.size(); i++) {
            PageHolder pageHolder = historyPager.getPage(i);
            if (pageHolder != null) {
                if (pageHolder.page != null)
                    pageHolder.page.updateIconSize();
                pageHolder.updateLockState(app);
            }
        }
        historyPager.refreshAll();
        updateVisibility();
        // Sync 19 is sent only when refreshText is set; handleBack always sets it.
        if (refreshText)
            sendSync(app, 19);
    }

    public abstract TabStore createPageHelper();

    public final View inflateView(int id) {
        if (activity != null) {
            return activity.inflateView(id);
        } else if (service != null) {
            // Views built for the service window get the app's font applied here. In the activity
            // host, activity.inflateView does the inflating.
            View v = service.layoutInflater.inflate(id, null);
            ((App) service.app).fontServices.applyFont(v);
            return v;
        }
        return null;
    }
}
