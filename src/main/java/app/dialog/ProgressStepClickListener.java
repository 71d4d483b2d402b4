/*
 * Step buttons for a seek-bar dialog. Kind 0 moves the bar one step down and any other kind one
 * step up. Each then saves the value and updates the label, and when a target is set it refreshes
 * the target and asks the activity to save and notify.
 */
package app.dialog;

import android.view.View;
import android.widget.ProgressBar;

public final class ProgressStepClickListener implements View.OnClickListener {
    public final int kind;
    public final SeekBarDialog dlg;

    public ProgressStepClickListener(SeekBarDialog dlg, int kind) {
        this.kind = kind;
        this.dlg = dlg;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // One below the current progress: 5 becomes 4 here, while the other branch makes
                // it 6.
                int progress = dlg.seekBar.getProgress() - 1;
                ProgressBar s = dlg.seekBar;
                if (s != null) {
                    // The value is saved and the label updated before the target is refreshed, so
                    // the target sees the stored value.
                    s.setProgress(progress);
                    dlg.saveValue();
                    dlg.updateLabel();
                    if (dlg.target != null) {
                        dlg.seekBar.getValue();
                        dlg.target.refresh();
                        dlg.activity.saveAndNotify();
                    }
                }
                break;

            default:
                int n = dlg.seekBar.getProgress() + 1;
                ProgressBar x = dlg.seekBar;
                if (x != null) {
                    x.setProgress(n);
                    dlg.saveValue();
                    dlg.updateLabel();
                    if (dlg.target != null) {
                        dlg.seekBar.getValue();
                        dlg.target.refresh();
                        dlg.activity.saveAndNotify();
                    }
                }
                break;
        }
    }
}
