/*
 * Click handler for the two optimization warning rows of the state dialog. Kinds 0 and 1, and any
 * other kind, all open OptimizeActivity from the dialog's activity.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import elsaren.global.screen.OptimizeActivity;

public final class OptimizeClickListener implements View.OnClickListener {
    public final int kind;
    public final StateDialog dialog;

    public OptimizeClickListener(StateDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            default:
                dialog.activity.startActivity(new Intent(dialog.activity, OptimizeActivity.class));
                break;
        }
    }
}
