package app.accessibility;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.service.CopyService;

public final class CopyServiceActionTask extends task.Task {
    public final int action;
    public final CopyService service;

    public CopyServiceActionTask(int action, CopyService service) {
        this.action = action;
        this.service = service;
    }

    @Override
    public void execute() {
        switch (action) {
            case 0:
                service.reloadHistory();
                break;
            case 1:
                HistoryController con = service.historyController;
                if (con != null)
                    con.markAllDirty();
                break;
            case 2:
                if (service.isWindowOpen()) {
                    if (service.historyController.selection.items.size() == 0)
                        service.historyController.selectTab(service.historyController.createPageHelper().tabIndex(), false);
                    else
                        service.historyController.reloadList(false);
                }
                break;
            case 3:
                if (((App) service.app).isActive()) {
                    if (((App) service.app).config.lockS) {
                        service.setLocked(false);
                        HistoryController.sendSyncSignal(((App) service.app), 0L);
                    }
                }
                ((App) service.app).config.saveCount(((App) service.app).getStore().count());
                break;
            case 4:
                if (service.buttonOverlay != null)
                    service.buttonOverlay.refreshLayout();
                break;
            case 5:
                service.serviceConfig.saveInstance();
                break;
            default:
                service.reloadSettings();
                break;
        }
    }
}
