/*
 * Runs one job on the copy service, chosen by type. Type 0 refreshes display metrics and reloads
 * config, but only once startup has finished. Type 1 syncs the accessibility event mask with the
 * feature flags, 2 re-applies and broadcasts config, and 3 refreshes state before pushing an
 * update. Any other type tears the service down and finally quits its handler thread.
 */
package app.copyhistory.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.HandlerThread;

import app.base.Utils;
import app.core.AdCoordinator;
import app.task.Task;
import elsaren.copyhistory.App;
import elsaren.copyhistory.service.CopyService;

public final class ServiceTask extends Task
{
    public final int type;
    public final CopyMonitorService target;

    // the int argument is not used; this form always runs type 0
    public ServiceTask(CopyMonitorService target, int unused)
    {
        this.type = 0;
        this.target = target;
    }

    /**
     * The byte argument only tells this overload apart from the two-int form.
     */
    public ServiceTask(CopyMonitorService target, int type, byte unused)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void execute()
    {
        switch(type){
            case 0:
                // Skipped while starting is set; StartupTask case 0 performs the same metrics and
                // config load itself and clears starting at its end.
                if(!target.starting){
                    final CopyService service = (CopyService)target;
                    service.screenMetrics.setTo(service.getResources().getDisplayMetrics());
                    service.reloadConfig(false);
                }
                break;
            case 1:
                final int flags = ServiceHelper.computeServiceFlags(target.featureFlags);
                try{
                    final AccessibilityServiceInfo info = target.getServiceInfo();
                    // The info is written back only when the mask differs, so repeated runs do not
                    // call setServiceInfo again; a null info leaves the mask as it is.
                    if(info != null && info.eventTypes != flags){
                        info.eventTypes = flags;
                        target.setServiceInfo(info);
                    }
                }
                catch(Exception e){
                    Utils.logError(e);
                }
                break;
            case 2:
                target.applyConfig();
                target.sendState();
                break;
            case 3:
                target.refreshState();
                ((CopyService)target).updateButtons();
                // State is refreshed and buttons redrawn before sendUpdate, so any update sent
                // carries the refreshed state.
                target.currentMode.sendUpdate();
                break;
            default:
                final CopyService service = (CopyService)target;
                // destroyed is set before anything is released; each view, dialog, animator and
                // queue then goes through destroyQuietly, and the clip listener is removed before
                // the final state is sent.
                service.destroyed = true;
                ((App)service.app).saveFlag(false);
                service.disable();
                Utils.destroyQuietly(service.activeView);
                Utils.destroyQuietly(service.buttonWindow);
                Utils.destroyQuietly(service.pasteDialog);
                Utils.destroyQuietly(service.animatorSet);
                Utils.destroyQuietly(service.panel);
                Utils.destroyQuietly(service.postQueue);
                ((App)service.app).clipboard.removePrimaryClipChangedListener(service.clipChangedListener);
                target.applyConfig();
                target.sendState();
                final AdCoordinator handlers = target.handlers;
                try{
                    // The handler thread is quit last, after the final sendState; the cast expects
                    // handlers.owner to be a HandlerThread, and any failure is only logged.
                    final HandlerThread thread = (HandlerThread)handlers.owner;
                    if(thread != null) thread.quit();
                }
                catch(Exception e){
                    Utils.logError(e);
                }
                break;
        }
    }
}
