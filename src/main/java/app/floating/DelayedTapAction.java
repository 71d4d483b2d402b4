/*
 * A task with two modes for ButtonOverlay. Mode 0 launches the selected button's tap function and,
 * while launches return true, reposts the overlay's shared delayedTap every 100 ms, so a held
 * button repeats. The repeat ends when a launch fails or the drag controller removes delayedTap on
 * a new touch, a reset or a finished drag. Any other mode calls showMenu.
 */
package app.floating;

import android.app.Service;
import android.os.Handler;

import app.task.Task;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.service.CopyService;

import app.model.ButtonFunction;

public final class DelayedTapAction extends Task {
    public final int mode;
    public final ButtonOverlay host;

    public DelayedTapAction(ButtonOverlay host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay host = this.host;
                    Service service = host.service;
                    DataButton selected = host.selectedButton;
                    if (selected != null) {
                        if (((CopyService) service).launchSearch(ButtonFunction.fromCode(selected.tap), 2)) {
                            // repeat while the function keeps succeeding
                            host.app.mainHandler.postDelayed(host.delayedTap, 100L);
                        }
                    }
                    return;
                }
            default:
                this.host.showMenu();
                return;
        }
    }
}
