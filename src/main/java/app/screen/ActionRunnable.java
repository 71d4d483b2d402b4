package app.screen;

import android.content.Intent;

import app.dialog.ExportDialog;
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
            if(activity.checkStep(1))
                activity.runStep(4);
            break;
        case 1:
            if(!activity.isClosed()){
                if(activity.adHost != null)
                    activity.adHost.setBannerVisible(((App) activity.app).isPurchased("remove_ads"));
                if(activity.controller != null)
                    activity.controller.updateVisibility();
                if(activity.infoPanel != null)
                    activity.infoPanel.refresh();
            }
            break;
        case 2:
            final ActivityCommon act = activity.act;
            if(activity.checkStep(3)){
                if(((App)activity.app).isRestricted())
                    activity.controller.selectionHelper.open();
                else{
                    final int radio = activity.selectedRadio;
                    if(radio == R.id.rbB || radio == R.id.rbE){
                        final ExportDialog d = activity.exportDialog;
                        d.mode = radio;
                        d.show(act);
                    }
                    else if(radio == R.id.rbI || radio == R.id.rbR){
                        final ImportDialog d = activity.importDialog;
                        d.mode = radio;
                        d.show(act);
                    }
                }
            }
            break;
        case 3:
            activity.controller.updateTabCon(true);
            break;
        case 4:
            activity.runner.action.run();
            break;
        case 5:
        default:
            final Intent i = CopyService.createIntent(32);
            activity.sendBroadcast(i); //サービスの処理に通知する
        }

    }
}
