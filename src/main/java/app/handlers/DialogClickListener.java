/*
 * Button click handler that dispatches on mode to one of many dialog and screen actions, casting
 * target to the type that action needs. Several cases first unwrap a holder, such as an ActionTask
 * or ShowListener, to reach the activity or dialog. The app selection cases apply the checked rows
 * to a package set before finishing, and the reset case clears settings, history and connection
 * data before restarting the activity.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.base.AppInfo;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.Utils;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.dialog.CopyCloseDialog;
import app.dialog.EditDialog;
import app.dialog.ResetDialog;
import app.dialog.ShowListener;
import app.dialog2.DialogShowListener;
import app.dialog2.NoResponseDialog;
import app.dialog2.UpdateCheckDialog;
import app.history.list.Marker;
import app.screen.PageHolder;

import java.io.File;
import java.util.ArrayList;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.GroupListPanel;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.HistoryListener;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.screen.A10AboutActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.copyhistory.view.TreeView;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.GLAppChoiceActivity;
import elsaren.global.screen.OptimizeActivity;
import elsaren.global.screen.RewardActivity;
import elsaren.global.screen.TrialActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public DialogClickListener(Object target, int sortKey) {
        this.mode = sortKey;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Checked rows are removed from config.apps in remove mode and added otherwise;
                // unchecked rows leave the set as it is.
                ActionTask actionTask = (ActionTask) target;
                AppSelectActivity activity = (AppSelectActivity) actionTask.target;
                ArrayList<AppInfo> items = activity.items;
                if (activity.removeMode) {
                    for (AppInfo item : items) {
                        if (item.checked) {
                            ((App) activity.app).config.apps.remove(item.packageName);
                        }
                    }
                } else {
                    for (AppInfo item : items) {
                        if (item.checked) {
                            ((App) activity.app).config.apps.add(item.packageName);
                        }
                    }
                }
                activity.finish();
                break;
            case 1:
                ((AppSelectActivity) target).finish();
                break;
            case 2:
                ((GLAppChoiceActivity) target).finish();
                break;
            case 3:
                ActionTask action = (ActionTask) target;
                GLAppChoiceActivity activity1 = (GLAppChoiceActivity) action.target;
                if (activity1.removeMode) {
                    for (AppInfo info : (ArrayList<AppInfo>) activity1.items) {
                        if (info.checked) {
                            activity1.selected.remove(info.packageName);
                        }
                    }
                } else {
                    for (AppInfo info : (ArrayList<AppInfo>) activity1.items) {
                        if (info.checked) {
                            activity1.selected.add(info.packageName);
                        }
                    }
                }
                // The result carries the whole selected set as a String array under ret, not just
                // the rows changed here.
                final Intent ret = new Intent().putExtra("ret", activity1.selected.toArray(new String[0]));
                // Only when adding, the intent is marshalled to measure its size; above 500000
                // bytes a toast is shown and the screen stays open without a result, though
                // selected has already been changed.
                if (!activity1.removeMode) {
                    final Parcel parcel = Parcel.obtain();
                    ret.writeToParcel(parcel, 0);
                    final byte[] bytes = parcel.marshall();
                    parcel.recycle();
                    if (bytes.length > 500000) {
                        activity1.app.showLocalizedToast(R.string.gl_data_limit_over, 1);
                        break;
                    }
                }
                activity1.setResult(Activity.RESULT_OK, ret);
                activity1.finish();
                break;
            case 4:
                final OptimizeActivity activity4 = (OptimizeActivity) target;
                ((App) activity4.app).config.glOpt = false;
                activity4.finish();
                break;
            case 5:
                TrialActivity trialActivity = (TrialActivity) target;
                // Launches the reward flow with a TrialAdCallback that wraps this listener.
                RewardActivity.launch(trialActivity.app, new TrialAdCallback(this));
                break;
            case 6:
                CopyCloseDialog dialog = (CopyCloseDialog) target;
                // Starts the billing flow from the dialog's activity before dismissing the dialog.
                dialog.app.getActivityTracker().loadAll(dialog.activity);
                dialog.dismiss();
                break;
            case 7:
                ShowListener listener = (ShowListener) target;
                EditDialog editDialog = (EditDialog) listener.owner;
                // The dialog closes only if the callback accepts the entered text; otherwise it
                // stays open.
                if (editDialog.callback.accept(String.valueOf(editDialog.input.getText()))) {
                    editDialog.dismiss();
                }
                break;
            case 8:
                ShowListener showListener = (ShowListener) target;
                ResetDialog resetDialog = (ResetDialog) showListener.owner;
                // Nothing happens unless at least one of the three boxes is checked.
                if (resetDialog.settingsCheck.isChecked() || resetDialog.historyCheck.isChecked() || resetDialog.connectionCheck.isChecked()) {
                    // While the lock is active, a toast is shown and nothing is reset if settings
                    // or history is unchecked, or if connection is unchecked while its view is
                    // visible; because && binds tighter than ||, the visibility test applies only
                    // to the connection box.
                    if (resetDialog.app.isLocked() && (!resetDialog.settingsCheck.isChecked() || !resetDialog.historyCheck.isChecked() || !resetDialog.connectionCheck.isChecked() && Utils.isVisible(resetDialog.connectionView))) {
                        resetDialog.app.showLocalizedToast(R.string.plz_check_all_when_lock, 1);
                        break;
                    }
                    if (resetDialog.settingsCheck.isChecked()) {
                        // Removes stored settings and wipes the service database, then reloads
                        // config from pref0 and clears the cached font handle.
                        resetDialog.app.config.remove();
                        ConfigService.openDB(resetDialog.app).wipe();
                        App b = resetDialog.activity.app;
                        b.config = ConfigCommon.getInstance(b.pref0);
                        if (resetDialog.app.fontServices.handle != null) {
                            resetDialog.app.fontServices.handle = null;
                        }
                    }
                    if (resetDialog.historyCheck.isChecked()) {
                        // While holding the database object's monitor and its dbGuard, the
                        // database is closed, its file deleted, and a new writable database opened
                        // and stored in db.
                        HistoryDatabase db = resetDialog.app.getHistoryDatabase();
                        //noinspection SynchronizeOnNonFinalField
                        synchronized (db) {
                            db.dbGuard.acquire();
                            db.closeDb();
                            SQLiteDatabase.deleteDatabase(db.app.getDatabasePath(db.getDatabaseName()));
                            db.db = db.getWritableDatabase();
                            db.dbGuard.release();
                        }
                    }
                    if (resetDialog.connectionCheck.isChecked()) {
                        App app = resetDialog.app;
                        // Turns tabCon off and passes the new value to setShownAtRoot with folder
                        // -5.
                        app.config.tabCon = false;
                        app.getHistoryDatabase().setShownAtRoot(-5L, resetDialog.app.config.tabCon);
                    }
                    // After any reset, broadcasts action 25 to the copy service and restarts the
                    // activity.
                    resetDialog.activity.sendBroadcast(CopyService.createActionIntent(25));
                    resetDialog.activity.restartActivity();
                }
                break;
            case 9:
                CompoundButton button2 = (CompoundButton) target;
                button2.setChecked(!button2.isChecked());
                break;
            case 10:
                ((GroupListPanel) target).host4.reloadCurrent(false);
                break;
            // Mode 11 has no action.
            case 11:
                break;
            case 12:
                // Turns a10book off and saves the config before closing the screen.
                A10AboutActivity activity3 = (A10AboutActivity) target;
                activity3.app.config.a10book = false;
                activity3.app.config.saveInstance();
                activity3.finish();
                break;
            case 13:
                PageHolder holder = (PageHolder) target;
                holder.activity.selectionHelper.show();
                break;
            case 14:
                TreeView treeView = (TreeView) target;
                Marker listener2 = treeView.listener;
                if (listener2 != null) {
                    // The clicked child's position in the container is used as the index into the
                    // cached history items.
                    int index = treeView.container.indexOfChild(view);
                    HistoryController controller = ((HistoryListener) listener2).host;
                    // Any pending sync is sent before the item is read.
                    controller.sendSyncIfPending();
                    HistoryItem tempItem = (controller).tempItem;
                    HistoryItem historyItem = (HistoryItem) Utils.getItemAt((ArrayList) controller.cacheManager.store, index);
                    if (historyItem != null) {
                        // Items whose parent is -6 switch the tab mode to 2 instead of opening;
                        // other items are loaded by id into the shared tempItem and shown in the
                        // search panel after edit mode is cleared.
                        if (historyItem.parentId == -6L) {
                            controller.setTabMode(2);
                        } else {
                            controller.clearEditMode();
                            controller.app.getHistoryDatabase().loadById(tempItem, historyItem.id);
                            controller.searchPanel.refreshWithItem(tempItem);
                        }
                    }
                }
                break;
            case 15:
                // Applies the stored handle as the typeface, only when the clicked view is a
                // TextView.
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface((Typeface) ((AppServices) target).handle);
                }
                break;
            case 16:
                DialogShowListener dialog2 = (DialogShowListener) target;
                dialog2.application.services.openStorePage();
                break;
            case 17:
                NoResponseDialog dialog3 = (NoResponseDialog) target;
                if (dialog3.backupFile != null) {
                    // A checked box opens the backup file and cancels notification 3; an unchecked
                    // one deletes the file, logging any exception.
                    if (dialog3.checkBox.isChecked()) {
                        FileUtils2.open(dialog3.backupFile.notifyFile);
                        dialog3.backupFile.notificationManager.cancel(3);
                    } else {
                        File file = dialog3.backupFile.notifyFile;
                        try {
                            file.delete();
                        } catch (Exception e) {
                            Utils.logError(e);
                        }
                    }
                }
                break;
            case 18:
                UpdateCheckDialog dialog4 = (UpdateCheckDialog) target;
                // Dismisses before calling services.open.
                dialog4.dismiss();
                dialog4.app.services.openStorePage();
                break;
            // Default: target is a BaseApplication and its services are opened.
            default:
                ((BaseApplication) target).services.openStorePage();
                break;
        }
    }
}
