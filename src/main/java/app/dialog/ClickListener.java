/*
 * Click handler whose action depends on kind, with up to three untyped targets cast per case. Kind
 * 0 closes a DuplicateDialog, sets app.config.duplicate and opens the subscription screen. Kind 1
 * disables two text views and runs a LoadRunnable.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.Utils;
import elsaren.global.screen.JSubsActivity;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object secondTarget;
    public final Object extra;

    public ClickListener(Object t, Object secondT, Object e, int k) {
        this.kind=k;
        target=t;
        secondTarget=secondT;
        extra=e;
    }

    @Override
    public void onClick(View view) {
        switch(kind) {
            case 0:
                // The casts follow the constructor order: target is the dialog, secondTarget the
                // App and extra the activity. Passing other types raises a ClassCastException
                // here.
                DuplicateDialog dialog=(DuplicateDialog)target;
                App app=(App)secondTarget;
                MainActivity activity=(MainActivity)extra;
                dialog.dismiss();
                app.config.duplicate=true;
                JSubsActivity.startSubsScreen(activity);
                break;
            // Both views are disabled before the load starts, so further clicks on them are not
            // delivered while it runs.
            case 1:
                ((TextView)target).setEnabled(false);
                ((TextView)secondTarget).setEnabled(false);
                Utils.runQuietly((LoadRunnable)extra);
                break;
        }
    }
}
