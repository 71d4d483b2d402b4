/*
 * Long-press handler whose target type depends on kind. Kind 0 and any kind other than 1 open the
 * system app-details settings screen for this package, starting it from a MainActivity or from an
 * ActivityContext's activity. Kind 1 flushes the CopyService's pending sync and hides its paste
 * dialog. Every case consumes the long press.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.base.ActivityContext;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/** 長押し対応。アプリ詳細設定を開く等 */
public final class LongClickListener implements View.OnLongClickListener{
    public final Object target;
    public final int kind;

    public LongClickListener(Object a, int kind){
        this.kind = kind;
        target = a;
    }

    @Override
    public final boolean onLongClick(View view){
        Context c = null;
        switch(kind){
            case 0:
                c = (MainActivity)target;
                // The data URI takes the form package:<name>, which the app-details settings
                // action expects.
                c.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:"+c.getPackageName())));
                break;
            case 1:
                final CopyService r = (CopyService)target;
                final HistoryController con = r.activeView;
                if(con != null)
                    con.sendSyncIfPending();
                // The dialog is hidden even when there is no active view.
                r.pasteDialog.hide();
                break;
            default:
                c = ((ActivityContext)target).activity;
                c.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:"+c.getPackageName())));
                break;
        }
        return true;
    }
}
