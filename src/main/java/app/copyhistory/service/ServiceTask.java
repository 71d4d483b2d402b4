package app.copyhistory.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.HandlerThread;

import app.base.Utils;
import app.handler.HandlerPair;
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
                if(!target.initialized){
                    final CopyService service = (CopyService)target;
                    service.displayMetrics.setTo(service.getResources().getDisplayMetrics());
                    service.refreshLayout(false);
                }
                break;
            case 1:
                final int flags = ServiceHelper.computeServiceFlags(target.features);
                try{
                    final AccessibilityServiceInfo info = target.getServiceInfo();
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
                ((CopyService)target).updateMode();
                target.callbacks.sendUpdate();
                break;
            default:
                final CopyService service = (CopyService)target;
                service.destroyed = true;
                ((App)service.app).setActive(false);
                service.removeViews();
                Utils.release(service.historyPanel);
                Utils.release(service.buttonPanel);
                Utils.release(service.menuPanel);
                Utils.release(service.editPanel);
                Utils.release(service.cursorPanel);
                Utils.release(service.toastPanel);
                service.unregisterListeners();
                target.applyConfig();
                target.sendState();
                final HandlerPair handlers = target.handlers;
                try{
                    final HandlerThread thread = (HandlerThread)handlers.thread;
                    if(thread != null) thread.quit();
                }
                catch(Exception e){
                    Utils.logError(e);
                }
                break;
        }
    }
}
