/*
 * Handles two clicks from NoResponseDialog, chosen by action. Action 0 opens accessibility
 * settings using the dialog's selectedOption; any other value starts OptimizeActivity. Both paths
 * then dismiss the dialog.
 */
package app.dialog2;

import android.content.Intent;
import android.view.View;

import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.OptimizeActivity;

public final class NoResponseClickListener implements View.OnClickListener {
    public final int action;
    public final NoResponseDialog dialog;
    public final ActivityBase activity;

    public NoResponseClickListener(NoResponseDialog dialog, ActivityBase activity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        switch (action) {
            default:
                activity.startActivity(new Intent(activity, OptimizeActivity.class));
                dialog.dismiss();
                break;
            case 0:
                final int option = dialog.selectedOption;
                // A selectedOption of 0 is passed as null; any other value is passed as the number
                // itself, so 3 becomes openAccessibilitySettings(3).
                if (option == 0)
                    activity.openAccessibilitySettings(null);
                else
                    activity.openAccessibilitySettings(option);
                dialog.dismiss();
                break;
        }
    }
}
