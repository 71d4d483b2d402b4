/*
 * Closes the edit screen from a button. Mode 0 closes at once, and any other mode closes only
 * after the item is saved.
 */
package app.screen;

import android.view.View;

import elsaren.copyhistory.screen.EditActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final EditActivity activity;
    public final int mode;

    public FinishClickListener(EditActivity activity, int switchMode) {
        this.mode = switchMode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int localMode = this.mode;
        EditActivity act = this.activity;

        if (localMode == 0) {
            act.finish();
            return;
        }

        // mode != 0
        if (act.popupHelper.saveItem()) {
            act.finish();
        }
    }
}
