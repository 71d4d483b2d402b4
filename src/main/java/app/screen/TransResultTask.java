/*
 * Runnable for the translation result screen. Kind 0 runs step 5 when checkStep(2) passes. Any
 * other kind refreshes the active controller's tab contents, when there is one, and closes the
 * screen.
 */
package app.screen;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.TransResultActivity;

public final class TransResultTask implements Runnable{
    public final TransResultActivity activity;
    public final int kind;

    public TransResultTask(TransResultActivity a, int i){
        this.kind = i;
        this.activity = a;
    }

    @Override
    public final void run(){
        switch(kind){
            case 0:
                if(activity.checkStep(2)) activity.runStep(5); break;
            default:
                HistoryController con = activity.app.getActiveController();
                if(con != null) con.updateTabCon(true);
                activity.finish(); break;
        }
    }
}
