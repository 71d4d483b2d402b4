/*
 * Click listener of the restart button that DataLimitActivity shows once infinite storage is
 * owned ("Restart the app to apply the new limit"). Kind 2, the one the screen uses, has the copy
 * service reload its settings (action 25, as the reset does), then opens the main screen in a new
 * task and closes the limit screen, so the new limit is read again everywhere.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.ActivityBase;

public final class RebootClickListener implements View.OnClickListener {
    public final ActivityBase activity;
    public final Button button;
    public final int kind;

    public RebootClickListener(final ActivityBase activity, final Button button, final int kind) {
        this.activity = activity;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 2:
                // A second tap while the restart runs would start the main screen twice.
                button.setEnabled(false);
                activity.sendBroadcast(CopyService.createActionIntent(25));
                final Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
