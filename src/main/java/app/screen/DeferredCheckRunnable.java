/*
 * Runs later to bring a settings row in line with a stored flag keyed by a view. It shows or hides
 * a second view to match the flag, then either tells a CheckChangeListener or sets a
 * CompoundButton's checked state. The constructor used fixes which of the two actions runs.
 */
package app.screen;

import android.view.View;
import android.widget.CompoundButton;

import app.base.Utils;
import callbacks.CheckChangeListener;

public final class DeferredCheckRunnable implements Runnable {
    public final View firstView;
    // 0: notify a CheckChangeListener, 1: update a CompoundButton
    public final int kind;
    /**
     * Holds a CheckChangeListener when kind is 0 and a CompoundButton when kind is 1; run() casts
     * it to match.
     */
    public final Object payload;
    public final View secondView;
    public final SettingsPage host;

    public DeferredCheckRunnable(SettingsPage host, View host2, View view, CheckChangeListener checkChangeListener) {
        this.kind = 0;
        this.host = host;
        this.firstView = host2;
        this.secondView = view;
        this.payload = checkChangeListener;
    }

    public DeferredCheckRunnable(SettingsPage host, View host2, CompoundButton compoundButton, View view) {
        this.kind = 1;
        this.host = host;
        this.firstView = host2;
        this.payload = compoundButton;
        this.secondView = view;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                // The flag is read when run executes, not at construction, so it reflects the
                // value at that moment.
                boolean checked = this.host.app.serviceHub.readFlag(this.firstView);
                View view = this.secondView;
                Utils.setVisible(view, checked);
                ((CheckChangeListener) this.payload).onViewToggled(view, checked);
                return;
            }
            default: {
                boolean checked = host.app.serviceHub.readFlag(this.firstView);
                ((CompoundButton) this.payload).setChecked(checked);
                Utils.setVisible(this.secondView, checked);
                return;
            }
        }
    }
}
