package app.floating;

import android.app.Service;
import android.os.Handler;

import app.action.BaseAction;
import app.copyhistory.service.BaseService;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.service.CopyService;

import app.button.ButtonFunction;

public final class DelayedTapAction extends BaseAction {
    public final int mode;
    public final ButtonOverlay host;

    public DelayedTapAction(ButtonOverlay host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void runAction() {
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay host = this.host;
                    Service service = host.service;
                    DataButton selected = host.selectedButton;
                    if (selected != null) {
                        if (((CopyService) service).runFunction(ButtonFunction.of(selected.tap), 2)) {
                            // repeat while the function keeps succeeding
                            BaseService baseService = (CopyService) service;
                            ((Handler) baseService.mainHandler.value).postDelayed(host.delayedTap, 100L);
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
