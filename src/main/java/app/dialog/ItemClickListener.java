/*
 * Routes item clicks from many lists to one handler, picking the behavior by kind and casting
 * target to the owner type that kind expects. Each case reads and updates fields on its target
 * directly. It typically saves through saveAndNotify and then dismisses or closes the owner. A
 * wrong pairing of kind and target fails with ClassCastException, and any unlisted kind falls
 * through to the subscription handler.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import app.base.AppEntry;
import app.base.BaseApplication;
import app.base.Utils;
import app.billing.BillingController;
import app.billing.ProductEntry;
import app.copyhistory.db.HistoryItem;
import app.dialog2.AdsDialog;
import app.dialog2.SubscriptionDialog;
import app.handlers.ClickHandler;
import app.handlers.CopyClickListener;
import app.info2.ContextMenu;
import app.info2.EditScreen;
import app.info2.ItemAction;
import app.info2.ItemInfoList;
import app.info2.PersonPage;
import app.info2.SimpleListPage;
import app.model.ButtonFunction;
import app.model.ClipKind;
import app.model.SettingKind;
import app.model.AttrUtils;
import app.screen.AppInfo;
import app.screen.ChoiceAppLoader;
import app.screen.CopyTextDialogListener;
import app.screen.SettingPickListener;
import app.screen.SettingsPage;
import elsaren.copyhistory.App;
import elsaren.copyhistory.GroupListPanel;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.screen.ChoiceAppActivity;
import elsaren.copyhistory.screen.CustomButtonActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.screen.ScreenTextListActivity;
import elsaren.global.screen.ActivityBase;

/**
 * ダイアログ内リストビューのクリックリスナ
 *
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Fixed at construction and used only to pick the switch case.
     */
    public final int kind;

    /**
     * Its type depends on kind, e.g. CopyTextDialogListener for 15, PersonPage for 9,
     * SubscriptionDialog for any unlisted kind.
     */
    @NonNull
    public final Object target;

    public ItemClickListener(@NonNull final Object target, final int kind) { this.kind = kind; this.target = target; }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        switch(kind)
        {
            case 15: {
                final CopyTextDialogListener dialog = (CopyTextDialogListener)target;
                // The index is stored first because the shown label, the persisted choice and
                // anything onDone reads all come from it.
                dialog.selected = position;
                dialog.valueView.setText(dialog.options[dialog.selected]);
                // Persists the chosen index against the anchor view and saves. onDone runs last so
                // it sees the saved state.
                dialog.host.app.serviceHub.writeInt(dialog.anchor, dialog.selected);
                dialog.host.mainActivity.saveAndNotify();
                if(dialog.onDone != null) dialog.onDone.run();
            } break;

            case 9: { // copy
                final PersonPage dialog = (PersonPage)target;
                final String value = dialog.entries.get(position);

                // Three modes in priority order: a service controller searches for the text and
                // closes; a replace-or-process controller returns it without closing; otherwise
                // the text is copied to the clipboard.
                if(dialog.history.isService()) {
                    dialog.history.onQueryEntered(value);
                    dialog.close();

                } else if(dialog.history.isReplaceOrProcess()) {
                    dialog.history.returnResult(value);

                } else {
                    final HistoryController ctrl = dialog.history;
                    final MainActivity c = ctrl.activity;
                    boolean m = false;
                    // With copyCloseC on, the app active and an activity present, the activity's
                    // clipboard listener is detached before copying so it does not react to this
                    // copy; m records that the activity must then be told of the copy and
                    // finished.
                    if(c != null && ctrl.app.config.copyCloseC && ctrl.app.visible)
                    {
                        m = true;
                        c.app.clipboard.removePrimaryClipChangedListener(c.clipListener);
                    }

                    // The page closes only when copyToClipboard reports success.
                    if(dialog.history.copyText(value)) dialog.close();
                    if(m) {
                        // Re-read from the controller and null-checked instead of reusing c, since
                        // the controller's activity may have changed during the copy.
                        final MainActivity c1 = dialog.history.activity;
                        if(c1 != null) {
                            c1.onCopyText(value);
                            c1.finish();
                        }
                    }
                }
            } break;

            case 1: {
                final ImportDialog dialog = (ImportDialog)target;
                // One listener serves two lists; adapter identity tells which was tapped, and
                // updateControls runs after either.
                if(parent.getAdapter() == dialog.importAdapter)
                    dialog.setSelectedFile(Utils.getItemAt(dialog.fileList, position), position);

                if(parent.getAdapter() == dialog.restoreAdapter)
                    dialog.selectedEntry = Utils.getItemAt(dialog.scannedFiles, position);

                dialog.updateControls();
            } break;

            case 2: {
                final ListDialog dialog = (ListDialog)target;
                // The optional inner listener runs before dismiss, so it still sees the dialog
                // open.
                if(dialog.itemListener != null)
                    dialog.itemListener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            } break;

            case 10: {
                final SimpleListPage dialog = (SimpleListPage)target;
                // Unlike case 2, itemListener is called without a null check, so a SimpleListPage
                // must have one set.
                dialog.itemListener.onItemClick(parent, view, position, id);
                dialog.close();
            } break;

            // カスタムボタンの機能選択
            case 0: {
                final CustomButtonDialog2 dialog = (CustomButtonDialog2)target;
                final CustomButtonDialog h = dialog.activity.buttonHolder;
                final ButtonFunction bf = dialog.buttonTypes[position];
                final CustomButtonActivity a = h.activity;
                // Edits the button selected in the CustomButtonActivity; editingTap decides
                // whether the picked function code goes to tap or to lng.
                final DataButton b = (DataButton)Utils.getItemAt(a.getButtons(), a.selectedIndex);
                if(h.tapSelected) b.tap = bf.code;
                else b.lng = bf.code;
                // Refreshes the holder, redraws only the changed row, saves, and dismisses last.
                h.bindButtonItems();
                a.listAdapter.notifyItemChanged(a.selectedIndex);
                a.saveAndNotify();
                dialog.dismiss();
            }
            break;

            case 3: {
                final SingleChoiceDialog dialog = (SingleChoiceDialog) target;
                dialog.itemListener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            } break;

            case 4: {
                final TextListDialog dialog = (TextListDialog)target;
                final HistoryItem item = Utils.getItemAt(dialog.activity.items, position);
                // A position with no item changes nothing and leaves the dialog open; otherwise
                // the item's id is remembered as listDest before opening it.
                if(item != null) {
                    dialog.app.config.listDest = item.id;
                    dialog.activity.openItem(item);
                    dialog.dismiss();
                }
            } break;

            case 5: {
                final EditScreen dialog = (EditScreen) target;
                final BaseAdapter ca = dialog.gridAdapter;
                // gridView shows one of four adapters; comparing the current one decides what
                // position means: a color index, a category, a list kind or a setting kind.
                if(dialog.gridView.getAdapter() == dialog.iconAdapter) {
                    dialog.app.editItem.order = ThemeColors.colors[position];
                    dialog.updateMode(null);
                }

                if(dialog.gridView.getAdapter() == dialog.categoryAdapter) {
                    dialog.app.editItem.imageId = dialog.categoryIcons[position].code;
                    dialog.updateMode(null);
                }

                if(dialog.gridView.getAdapter() == dialog.listAdapter) {
                    dialog.app.editItem.category = dialog.clipKindList.get(position).code;
                    dialog.updateMode(null);
                }

                if(dialog.gridView.getAdapter() == ca) {
                    // LOCK toggles in place without changing mode; any other setting kind switches
                    // the grid through updateMode.
                    final SettingKind bt = dialog.kinds.get(position);
                    if(SettingKind.LOCK.equals(bt)) {
                        // XOR flips only this bit on each tap, e.g. flags 0x01 becomes 0x81, then
                        // back to 0x01.
                        dialog.app.editItem.flags ^= 0x80; // ロックのトグル
                        ca.notifyDataSetChanged();
                        // Only warns when locking with an empty pass; the toggle itself still
                        // applies.
                        if(dialog.app.editItem.isLocked() && TextUtils.isEmpty(dialog.app.config.pass))
                            dialog.app.showLocalizedToast(R.string.lock_will_enable_msg, Toast.LENGTH_LONG);
                    }
                    else dialog.updateMode(bt);
                }
            } break;

            case 6: {
                final ClickHandler h = (ClickHandler)target;
                final GroupListPanel panel = (GroupListPanel)h.first;
                // Tapping the already selected index does nothing; a new index is saved to prefs,
                // then the header and contents reload.
                if(panel.host4.createPageHelper().contactIndex()!=position) {
                    panel.host4.createPageHelper().saveContactIndex(position, panel.host4.service);
                    panel.updateHeader();
                    panel.requestRefresh();
                }
            } break;

            // text search, replace text
            case 7: {
                final ItemInfoList dialog = (ItemInfoList) target;
                // Replace-or-process returns the text without closing, a service searches and
                // closes, and any other controller mode ignores the tap.
                if(dialog.history.isReplaceOrProcess())
                    dialog.history.returnResult((String)dialog.adapter.getItem(position));
                else if(dialog.history.isService()) {
                    dialog.history.onQueryEntered((String)dialog.adapter.getItem(position));
                    dialog.close();
                }
            } break;

            case 8: {
                final ContextMenu dialog = (ContextMenu) target;
                // Loads the entry into the shared historyCache; prepare always runs, but onSelect
                // runs only when loadById reports success.
                boolean ok = dialog.app.getHistoryDatabase().loadById(dialog.history.tempItem, dialog.targetId);
                final ItemAction action = dialog.items.get(position);
                action.onShow();
                if(ok) action.onSelect(dialog.history.tempItem);
            } break;

            case 16: {
                final AdsDialog dialog = (AdsDialog)target;
                // Takes the AppEntry of the clicked row and opens its package through the
                // application's services.
                final AppEntry info = (AppEntry)parent.getItemAtPosition(position);
                ((BaseApplication)dialog.activity.getApplication()).services.openStoreListing(info.packageName);
            } break;

            case 12: {
                final ScreenTextListActivity p = (ScreenTextListActivity)target;
                // Mirrors the list view's check state, already toggled by the tap, into
                // checkedPositions.
                if(p.listView.isItemChecked(position)) p.selected.add(position);
                else p.selected.remove(position);
            } break;

            case 11: {
                final ChoiceAppActivity activity = ((ChoiceAppLoader)target).activity;
                final AppInfo info = (AppInfo)activity.appList.get(position);
                // Flips the app's checked flag and redraws through the activity's listener
                // adapter.
                info.checked = !info.checked;
                activity.listener.notifyDataSetChanged();
            } break;

            case 13: {
                final SettingPickListener sth = (SettingPickListener)target;
                // Same flow as case 15 but through an ActivityBase, and with no onDone callback.
                sth.selected = position;
                sth.valueView.setText(sth.options[sth.selected]);
                final ActivityBase activity = sth.activity;
                ((App)activity.app).serviceHub.writeInt(sth.anchorView, sth.selected);
                activity.saveAndNotify();
            } break;

            case 14: {
                final CopyClickListener h = (CopyClickListener)target;
                final MainActivity activity = (MainActivity) h.view;
                // Position 0 clears the custom font in config and the cached typeface, saves, and
                // restarts so the default font applies; position 1 runs the export runner; other
                // positions do nothing.
                if(position == 0) {
                    final App app = ((SettingsPage)h.host).app;
                    app.config.font = null;
                    if(app.fontServices.handle != null) app.fontServices.handle = null;
                    activity.saveAndNotify();
                    activity.restartActivity();
                }
                // Export is delegated entirely to the activity's exportRunner.
                if(position == 1) activity.exportRunner.run();
            } break;

        default: {
                final SubscriptionDialog dialog = (SubscriptionDialog)target;
                final ProductEntry entry = (ProductEntry)dialog.items.get(position);
                final BillingController billing = dialog.app.getActivityTracker();
                // A purchase state equal to 1 (none) starts a purchase of the product, any other
                // state opens its subscription page, and a null entry takes the first branch; the
                // dialog is dismissed either way.
                if(AttrUtils.intEquals(1, entry == null ? 1 : billing.getPurchaseState(entry.key))) dialog.activity.buyPlan(entry.key);
                else dialog.app.services.openSubscription(entry.key);
                dialog.dismiss();
            } break;
        }
    }

}
