package app.floating;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

import app.action.BaseAction;

public final class MenuAction extends BaseAction {
    public final int mode;
    public final ButtonDragController host;

    public MenuAction(ButtonDragController host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void runAction() {
        switch (this.mode) {
            case 0:
                ((App) ((ButtonOverlay) this.host.owner).app).onButtonAction();
                MainActivity.start((App) ((ButtonOverlay) this.host.owner).app, 0);
                return;
            default:
                ((App) ((ButtonOverlay) this.host.owner).app).onButtonAction();
                ((CopyService) ((ButtonOverlay) this.host.owner).service).setActive(false);
                return;
        }
    }
}
