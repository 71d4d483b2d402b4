/*
 * Base list that turns taps on history rows into HistoryController actions and loads a folder's
 * children. onItemDecorated dispatches on the tapped view id (iv2, iv3 or any other) and on the
 * item's kind and the host's mode. The result can be opening the favorite, share, drag,
 * context-menu or selection helper, copying text, launching an app or InfoActivity, returning a
 * result, or opening a folder in the search panel. onItemSelected queries the rows whose pid
 * equals the item id, ordered by this list's TreeData, and hands them to cursorCallback.
 */
package elsaren.copyhistory;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.HistoryDatabase;
import app.dialog.MultiCallback;
import app.history.list.BaseHistoryList;
import app.info2.BaseScreen;
import app.info2.ContextMenu;
import app.info2.PersonPage;

import elsaren.copyhistory.keep.TreeData;
import elsaren.copyhistory.screen.InfoActivity;
import elsaren.copyhistory.screen.MainActivity;

public abstract class ItemClickHandler extends BaseHistoryList {
    public final HistoryController host;
    /**
     * Receives the rows queried by onItemSelected; it is built with this list and tag 3.
     */
    public final MultiCallback cursorCallback = new MultiCallback(this, 3);

    public ItemClickHandler(HistoryController host) {
        super(host);
        this.host = host;
    }

    @Override
    public final void onItemDecorated(final HistoryItem item, View view) {
        final HistoryController dst = host;
        final HistoryItem tempItem = dst.tempItem;
        final PersonPage infoHelper = dst.favoriteHelper;
        final ContextMenu contextMenu = dst.itemMenuHelper;
        final BaseScreen forResult = dst.dragHelper;
        final MainActivity activity = dst.activity;
        final App app = dst.app;
        // A locked item blocks every other action, and only the selection helper is shown.
        if (app.isLockedHis(item)) {
            dst.selectionHelper.show();
            return;
        }
        // items of the long-text folder
        if (item.parentId == -5L) {
            // In folder -5, iv2 does nothing, iv3 copies the text (or opens the favorite helper in
            // replace, process or service mode), and any other view opens the favorite helper for
            // the item.
            switch (view.getId()) {
                case R.id.iv2:
                    return;
                case R.id.iv3: {
                    if (dst.isReplaceOrProcess() || dst.isService()) {
                        infoHelper.contactId = item.id;
                        infoHelper.displayName = item.text;
                        infoHelper.show();
                        return;
                    }
                    // Copies the label when it is non-empty; a null or empty label falls back to
                    // the text.
                    final String t = TextUtils.isEmpty(item.label) ? item.text:item.label;
                    boolean copied = false;
                    // When the activity exists and is visible with copyCloseI on, its clipboard
                    // listener is detached first so it does not fire for this copy; the activity
                    // is then told of the copy and finished.
                    if (null != activity && app.config.copyCloseI && app.visible) {
                        activity.app.clipboard.removePrimaryClipChangedListener(activity.clipListener);
                        copied = true;
                    }
                    dst.copyText(t);
                    if (copied && null != activity) {
                        activity.onCopyText(t);
                        activity.finish();
                    }
                }
                return;
                default: {
                    infoHelper.contactId = item.id;
                    infoHelper.displayName = item.text;
                    infoHelper.show();
                    return;
                }
            }
        }
        // For ordinary rows, iv2 goes to share or add, iv3 runs the row's main action, and any
        // other view opens the row or picks it.
        switch (view.getId()) {
            case R.id.iv2: {
                // In replace or process mode iv2 does nothing; a favorite opens the share helper,
                // and any other row starts the add action.
                if (!dst.isReplaceOrProcess()) {
                    if (item.isFavorite())
                        dst.shareHelper.show();
                    else
                        dst.onAddAction();
                }
            }
            return;
            case R.id.iv3: {
                // The order of checks decides the action. Replace or process mode opens the drag
                // helper; otherwise folders get context menu mode 3 and service mode gets mode 4.
                // App groups launch or open InfoActivity, image groups open InfoActivity, and
                // plain text is copied.
                if (dst.isReplaceOrProcess()) {
                    forResult.item = item;
                    forResult.show();
                } else if (item.isFolder()) {
                    contextMenu.mode = 3;
                    contextMenu.targetId = item.id;
                    contextMenu.show();
                } else if (dst.isService()) {
                    contextMenu.mode = 4;
                    contextMenu.targetId = item.id;
                    contextMenu.show();
                } else if (item.isAppGroup()) {
                    final AppEntry launchInfo = item.appEntry;
                    // The stored intent is started only when runIcon is set and an intent exists;
                    // a failed start shows a toast instead of letting the exception escape.
                    if (app.config.runIcon && launchInfo.launchIntent != null) {
                        try {
                            app.startActivity((Intent) launchInfo.launchIntent);
                        } catch (final Exception e) {
                            app.showLocalizedToast(R.string.faild_run_app, 1);
                        }
                    } else {
                        InfoActivity.launch(app, item);
                    }
                } else if (item.isImageGroup())
                    InfoActivity.launch(app, item);
                else {
                    boolean copied = false;
                    if (null != activity && app.config.copyCloseI && app.visible) {
                        activity.app.clipboard.removePrimaryClipChangedListener(activity.clipListener);
                        copied = true;
                    }
                    // Marks the row as the current page's scroll target, when there is a current
                    // page, before copying its text.
                    final BaseHistoryList currentPage = dst.currentPage();
                    if (null != currentPage)
                        currentPage.scrollTargetId = item.id;
                    dst.copyText(item.text);
                    if (copied && null != activity) {
                        activity.onCopyText(item.text);
                        activity.finish();
                    }
                }
            }
            return;
            default: {
                // A folder tap loads the folder record into the host's shared tempItem and
                // refreshes the search panel with it, so one object is reused across taps.
                if (item.isFolder()) {
                    app.getHistoryDatabase().loadById(tempItem, item.id);
                    dst.searchPanel.refreshWithItem(tempItem);
                } else if (dst.isReplaceOrProcess()) {
                    if (item.isImageGroup() || item.isAppGroup()) {
                        forResult.item = item;
                        forResult.show();
                    } else
                        dst.returnResult(item.text);
                } else if (dst.isService()) {
                    if (item.isAppGroup()) {
                        final AppEntry launchInfo = item.appEntry;
                        if (app.config.runTap && launchInfo.launchIntent != null) {
                            try {
                                app.startActivity((Intent) launchInfo.launchIntent);
                            } catch (final Exception e) {
                                app.showLocalizedToast(R.string.faild_run_app, 1);
                            }
                        } else {
                            forResult.item = item;
                            forResult.show();
                        }
                    } else if (item.isImageGroup()) {
                        forResult.item = item;
                        forResult.show();
                    } else
                        dst.onQueryEntered(item.text);
                } else {
                    // Outside those modes a plain row opens the context menu in mode 4.
                    contextMenu.mode = 4;
                    contextMenu.targetId = item.id;
                    contextMenu.show();
                }
            }
            return;
        }
    }

    @Override
    public void onItemSelected(final HistoryItem item) {
        // A null item is ignored.
        if (null != item) {
            final HistoryDatabase db = host.app.getHistoryDatabase();
            final long id = item.id;
            final TreeData treeData = this.treeData;
            // The query is built and run while holding the database lock; appendOrderBy adds the
            // sort clause from TreeData, and id fills the pid placeholder.
            synchronized (db) {
                final StringBuilder sb = new StringBuilder("SELECT * FROM cp where pid = ? ORDER BY ");
                HistoryDatabase.appendOrderBy(sb, treeData);
                db.queryRecords(cursorCallback, sb, id);
            }
        }
    }

}
