/*
 * Task posted by ButtonDragController for a long press on the button bar's compact view. Both
 * modes vibrate first. Mode 0 then opens MainActivity with argument 0; any other mode disables the
 * button bar through setButtonEnabled(false). The controller's owner is always cast to
 * ButtonOverlay.
 */
package app.floating;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

import app.task.Task;

public final class MenuAction extends Task {
    public final int mode;
    public final ButtonDragController host;

    public MenuAction(ButtonDragController host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                ((App) ((ButtonOverlay) this.host.owner).app).vibrate();
                MainActivity.launch((App) ((ButtonOverlay) this.host.owner).app, 0);
                return;
            default:
                ((App) ((ButtonOverlay) this.host.owner).app).vibrate();
                ((CopyService) ((ButtonOverlay) this.host.owner).service).setButtonEnabled(false);
                return;
        }
    }
}
