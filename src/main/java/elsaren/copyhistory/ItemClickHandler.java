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
        if (app.isLockedItem(item)) {
            dst.selectionHelper.show();
            return;
        }
        // items of the long-text folder
        if (item.parentId == -5L) {
            switch (view.getId()) {
                case R.id.iv2:
                    return;
                case R.id.iv3: {
                    if (dst.isReplaceOrProcess() || dst.isService()) {
                        infoHelper.itemId = item.id;
                        infoHelper.text = item.text;
                        infoHelper.show();
                        return;
                    }
                    final String t = TextUtils.isEmpty(item.altText) ? item.text:item.altText;
                    boolean copied = false;
                    if (null != activity && app.config.copyCloseI && app.isActivityShown()) {
                        ((App) activity.baseApp).clipboardManager.removePrimaryClipChangedListener(activity.clipListener);
                        copied = true;
                    }
                    dst.copyToClipboard(t);
                    if (copied && null != activity) {
                        activity.showCopied(t);
                        activity.finish();
                    }
                }
                return;
                default: {
                    infoHelper.itemId = item.id;
                    infoHelper.text = item.text;
                    infoHelper.show();
                    return;
                }
            }
        }
        switch (view.getId()) {
            case R.id.iv2: {
                if (!dst.isReplaceOrProcess()) {
                    if (item.isGroup())
                        dst.groupMenu.show();
                    else
                        dst.onAddAction();
                }
            }
            return;
            case R.id.iv3: {
                if (dst.isReplaceOrProcess()) {
                    forResult.item = item;
                    forResult.show();
                } else if (item.isFolder()) {
                    contextMenu.menuType = 3;
                    contextMenu.targetId = item.id;
                    contextMenu.show();
                } else if (dst.isService()) {
                    contextMenu.menuType = 4;
                    contextMenu.targetId = item.id;
                    contextMenu.show();
                } else if (item.isApp()) {
                    final LaunchInfo launchInfo = item.launchInfo;
                    if (app.config.runIcon && launchInfo.intent != null) {
                        try {
                            app.startActivity((Intent) launchInfo.intent);
                        } catch (final Exception e) {
                            app.showToast(R.string.faild_run_app, 1);
                        }
                    } else {
                        InfoActivity.open(app, item);
                    }
                } else if (item.isInfoItem())
                    InfoActivity.open(app, item);
                else {
                    boolean copied = false;
                    if (null != activity && app.config.copyCloseI && app.isActivityShown()) {
                        ((App) activity.baseApp).clipboardManager.removePrimaryClipChangedListener(activity.clipListener);
                        copied = true;
                    }
                    final BaseHistoryList currentPage = dst.currentPage();
                    if (null != currentPage)
                        currentPage.scrollTargetId = item.id;
                    dst.copyToClipboard(item.text);
                    if (copied && null != activity) {
                        activity.showCopied(item.text);
                        activity.finish();
                    }
                }
            }
            return;
            default: {
                if (item.isFolder()) {
                    app.getHistoryDatabase().loadById(tempItem, item.id);
                    dst.folderList.showFolder(tempItem);
                } else if (dst.isReplaceOrProcess()) {
                    if (item.isInfoItem() || item.isApp()) {
                        forResult.item = item;
                        forResult.show();
                    } else
                        dst.returnResult(item.text);
                } else if (dst.isService()) {
                    if (item.isApp()) {
                        final LaunchInfo launchInfo = item.launchInfo;
                        if (app.config.runTap && launchInfo.intent != null) {
                            try {
                                app.startActivity((Intent) launchInfo.intent);
                            } catch (final Exception e) {
                                app.showToast(R.string.faild_run_app, 1);
                            }
                        } else {
                            forResult.item = item;
                            forResult.show();
                        }
                    } else if (item.isInfoItem()) {
                        forResult.item = item;
                        forResult.show();
                    } else
                        dst.onSearchText(item.text);
                } else {
                    contextMenu.menuType = 4;
                    contextMenu.targetId = item.id;
                    contextMenu.show();
                }
            }
            return;
        }
    }

    @Override
    public void onItemChanged(final HistoryItem item) {
        if (null != item) {
            final HistoryDatabase db = host.app.getHistoryDatabase();
            final long id = item.id;
            final TreeData treeData = this.treeData;
            synchronized (db) {
                final StringBuilder sb = new StringBuilder("SELECT * FROM cp where pid = ? ORDER BY ");
                HistoryDatabase.appendOrderBy(sb, treeData);
                db.queryRecords(cursorCallback, sb, id);
            }
        }
    }

}
