/*
 * Runs one operation on the CopyService it was built with, chosen by an integer action code. Code
 * 0 enables the service, and any code outside 0 to 5 disables it. The codes in between invalidate
 * or reload the active history view, sync after the password screen, refresh the floating button's
 * layout, or save the common config.
 */
package app.accessibility;

import app.task.Task;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.service.CopyService;

public final class CopyServiceActionTask extends Task {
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
                service.enable();
                break;
            case 1:
                // The history view may be null when no floating window exists, so invalidation is
                // skipped in that case.
                HistoryController con = service.activeView;
                if (con != null)
                    con.invalidateAll();
                break;
            case 2:
                if (service.isWindowActive()) {
                    // If no pages are loaded yet, pages are rebuilt from the tab index the view's
                    // page helper reports; otherwise only the current page reloads.
                    if (service.activeView.pageEntries.size() == 0)
                        service.activeView.reloadPages(service.activeView.createPageHelper().tabIndex(), false);
                    else
                        service.activeView.reloadCurrent(false);
                }
                break;
            case 3:
                // The service is unpaused and a sync signal is sent only when isPasswordVisible
                // and config lockS are both set.
                if (((App) service.app).isPasswordVisible) {
                    if (((App) service.app).config.lockS) {
                        service.setAppPaused(false);
                        HistoryController.sendSyncSignal(((App) service.app), 0L);
                    }
                }
                ((App) service.app).config.saveCount(((App) service.app).itemPool.count());
                break;
            case 4:
                if (service.buttonWindow != null)
                    service.buttonWindow.refreshLayout();
                break;
            case 5:
                service.configCommon.saveInstance();
                break;
            // Any code other than 0 to 5, including negative values, disables the service.
            default:
                service.disable();
                break;
        }
    }
}
