/*
 * Click handler for the app chooser's buttons. Kind 0 closes the screen. Any other kind saves each
 * checked app as a history record under the selected folder, reloads that folder, sends a sync and
 * closes the screen.
 */
package app.screen;

import android.view.View;

import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.ChoiceAppActivity;

/** キャンセルとOK */
public final class ChoiceClickListener implements View.OnClickListener{
    public final ChoiceAppLoader host;
    public final int kind;

    public ChoiceClickListener(ChoiceAppLoader host, int kind){
        this.kind = kind;
        this.host = host;

    }

    @Override
    public final void onClick(View b){
        final ChoiceAppActivity activity = host.activity;
        switch(kind){
            case 0:
                activity.finish();
                break;
            default:
                final HistoryItem pi = activity.app.clipItem;
                // The shared clipItem is reset and reused as the template for every insert. Only
                // text and label change per checked app, so each record gets group 2 and the same
                // parent id.
                pi.reset();
                pi.group = 2;
                pi.parentId = activity.selectedPid;
                for(Object o : activity.appList){
                    final AppInfo e = (AppInfo)o;
                    if(e.checked){
                        pi.text = e.packageInfo.packageName;
                        pi.label = e.label;
                        activity.app.getHistoryDatabase().insertRecord(pi);
                        // The use count goes up once for each inserted app.
                        activity.app.config.addUseRate();
                    }
                }
                final HistoryController con = activity.app.getActiveController();
                if(con != null)
                    con.reloadFolder(activity.selectedPid);
                // The sync is sent whether or not an active controller was found.
                HistoryController.sendSyncWithArg(activity.app, 15, activity.selectedPid);
                activity.finish();
                break;
        }
    }
}
