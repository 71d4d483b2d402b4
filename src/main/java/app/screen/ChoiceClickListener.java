package app.screen;

import android.view.View;

import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.ChoiceAppActivity;

/** キャンセルとOK */
public final class ChoiceClickListener implements View.OnClickListener{
    public final ChoiceViews host;
    public final int kind;

    public ChoiceClickListener(ChoiceViews host, int kind){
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
                final HistoryItem pi = ((App)activity.app).tempItem;
                pi.clear();
                pi.type = 2;
                pi.groupId = activity.groupId;
                for(Object o : activity.choices){
                    final AppChoice e = (AppChoice)o;
                    if(e.checked){
                        pi.packageName = e.info.packageName;
                        pi.label = e.label;
                        ((App)activity.app).getDatabase().insert(pi);
                        ((App)activity.app).conf.addUseRate();
                    }
                }
                final HistoryController con = ((App)activity.app).getController();
                if(con != null)
                    con.refreshEntry(activity.groupId);
                HistoryController.sendSyncWithArg((App)activity.app, 15, activity.groupId);
                activity.finish();
                break;
        }
    }
}
