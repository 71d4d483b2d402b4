/*
 * Runnable that performs one MainActivity task, chosen by the kind fixed at construction. The
 * tasks are opening a document, refreshing the ad banner and tabs, showing the backup or import
 * dialog, refreshing tab contents, running the tab host's notify task, or broadcasting to the copy
 * service. Each run reads the activity's current fields and keeps no state of its own, so the same
 * instance can be run again.
 */
package app.screen;

import android.content.Intent;

import app.dialog.PageOptions;
import app.dialog.ImportDialog;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ActivityCommon;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/** MainActivityから実行される各種処理 */
public final class ActionRunnable implements Runnable{
    public final MainActivity activity;
    public final int kind;

    public ActionRunnable(MainActivity a, int i){
        kind = i;
        activity = a;
    }

    @Override
    public final void run(){
        switch(kind){
        case 0:
            // The document picker opens only when requestStoragePermission(1) returns true;
            // otherwise this kind does nothing.
            if(activity.requestStoragePermission(1))
                activity.openDocument(4);
            break;
        case 1:
            // Nothing is refreshed once the activity is gone, and each part is null-checked and
            // skipped when absent.
            if(!activity.isGone()){
                if(activity.adManager != null)
                    activity.adManager.setBannerHidden(activity.app.hasSubscription("remove_ads"));
                if(activity.mainTab != null)
                    activity.mainTab.updateVisibility();
                if(activity.tabRoot != null)
                    activity.tabRoot.refresh();
            }
            break;
        case 2:
            final ActivityCommon act = activity.activity;
            if(activity.requestStoragePermission(3)){
                // In restricted mode the selection helper is shown instead of either dialog.
                if(activity.app.isRestricted())
                    activity.mainTab.selectionHelper.show();
                else{
                    // menuAction holds the chosen radio id. rbB or rbE opens the backup options,
                    // rbI or rbR opens the import dialog, and any other id shows nothing.
                    final int radio = activity.menuAction;
                    if(radio == R.id.rbB || radio == R.id.rbE){
                        final PageOptions d = activity.backupHelper;
                        d.selectedId = radio;
                        d.show(act);
                    }
                    else if(radio == R.id.rbI || radio == R.id.rbR){
                        final ImportDialog d = activity.importHelper;
                        d.checkedId = radio;
                        d.show(act);
                    }
                }
            }
            break;
        case 3:
            activity.mainTab.updateTabCon(true);
            break;
        case 4:
            activity.tabHost.notifyTask.run();
            break;
        case 5:
        // Kind 5 and any unknown kind fall through to the broadcast.
        default:
            final Intent i = CopyService.createActionIntent(32);
            activity.sendBroadcast(i); //サービスの処理に通知する
        }

    }
}
