/*
 * One task class for several copy-service jobs chosen by type. Type 1 records a clip seen by a
 * clipboard listener. Type 2 runs the configured actions for text picked in a selection dialog,
 * and 0 performs service startup. Any other type, including 3 from the CopyDetector constructor,
 * checks the clipboard. Startup registers a SettingsObserver and a CommandReceiver that both reach
 * the service through this task, then resets flags, loads config and clears starting, which lets
 * ServiceTask type 0 run.
 */
package app.copyhistory.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import app.accessibility.CopyDetector;
import app.accessibility.CopyServiceDialogHost;
import app.accessibility.InfoBarNotification;
import app.base.AppEntry;
import app.base.Utils;
import app.info2.PopupView;
import app.screen.ClipChangeListener;
import app.task.Task;

import elsaren.copyhistory.App;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.keep.ConfigServiceCommon;
import elsaren.copyhistory.keep.DataView;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.service.CopyService;

public final class StartupTask extends Task
{
    public final int type;
    public final Object target;
    public final CharSequence text;

    /**
     * ip selects the job and title is the text it works on; for type 0, title must be a String
     * holding the app's own store key.
     */
    public StartupTask(CharSequence title, Object target, int ip)
    {
        super();
        this.type = ip;
        this.target = target;
        this.text = title;
    }

    // the int argument is not used; this form always runs the clipboard check
    public StartupTask(CopyDetector target, CharSequence title, int dummy)
    {
        super();
        this.type = 3;
        this.target = target;
        this.text = title;
    }

    @Override
    public final void execute()
    {
        int type = this.type;
        CharSequence text = this.text;
        Object target = this.target;
        // The default branch, serving type 3 and any unknown type, sits before case 0 but ends in
        // break, so it never falls through into startup.
        switch(type){
            case 1:
                CopyService.handleClip((CopyService)((ClipChangeListener)target).context, text);
                break;
            case 2:
                final String str = (String)text;
                final CopyServiceDialogHost host = (CopyServiceDialogHost)target;
                final CopyService service = host.service2;
                final App app = (App)service.app;
                if(app.canBuyItem()){
                    if(app.config.wtpCP){
                        // skipNextClip is set before copying so the clipboard check, which returns
                        // early on that flag, does not record this text a second time.
                        service.skipNextClip = true;
                        // The device vibrates only when copyToClipboard reports success.
                        if(Utils.copyToClipboard(app.clipboard, str)){
                            app.vibrate();
                        }
                        // From Android Q the text is recorded directly, unless the popup's dialog
                        // view still holds window focus.
                        if(CopyHistoryBase.isAndroidQOrLater()){
                            final PopupView popup = host.selectionMode;
                            if(popup != null){
                                final View dv = popup.getDialogView();
                                if(dv == null || !dv.hasWindowFocus()) CopyService.handleClip(service, str);
                            }
                            else
                                CopyService.handleClip(service, str);
                        }
                    }
                    // If broadcastEvent(10, -1) fails, a mode 12 retry is scheduled 8000 ms ahead
                    // with enabled false, where the receiver's ev 10 path passes true.
                    if(app.config.wtpPA && !service.broadcastEvent(10, -1)){
                        service.scheduleRetry(12, false,
                                System.currentTimeMillis() + 8000);
                    }
                    // The wtp flags act independently, so several actions can run for one text, in
                    // this order: copy, broadcast, close window, toast, share.
                    if(app.config.wtpCL){
                        service.setWindowEnabled(false);
                        service.updateButtons();
                    }
                    if(app.config.wtpNO) app.showToast(str, 0);
                    if(app.config.wtpSH) app.share(str);
                }
                else{
                    // When canBuyItem is false, none of the text actions run; the limit screen
                    // opens and the selection popup is dismissed.
                    final App limitApp = host.app;
                    final Intent intent = new Intent(limitApp, DataLimitActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("s", (CharSequence)"");
                    limitApp.startActivitySafe(intent);
                    host.selectionMode.dismiss();
                }
                break;
            default:
                final CopyDetector d = (CopyDetector)target;
                final CopyService s = d.service;
                // A clip is recorded only when history is enabled and clips are neither ignored
                // nor marked to skip; this branch does not clear skipNextClip.
                if(s.isHistoryEnabled() && !s.ignoreClips && !s.skipNextClip){
                    // prefer the clipboard's current text over the stored one
                    final CharSequence mgr = ((App)s.app).getClipText();
                    // A null or empty clipboard result falls back to the task's stored text.
                    CharSequence cur = !TextUtils.isEmpty(mgr) ? mgr : text;
                    CopyService.handleClip(s, cur);
                }
                break;
            case 0:
                // The filter takes the global refresh and window events, this app's sync and
                // action broadcasts, screen-off, and the store key of each other entry in targets.
                IntentFilter filter = new IntentFilter();
                filter.addAction("elsaren.global.REFRESH");
                filter.addAction("elsaren.global.events");

                CopyMonitorService target2 = (CopyMonitorService)target;
                CopyService target3 = (CopyService)target;

                filter.addAction("elsaren.copyhistory.SYNC_A");
                filter.addAction("elsaren.copyhistory.ACTION");
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                for(AppEntry e : CopyMonitorService.targets){
                    // The app's own store key, passed in as text, is left out of the filter.
                    if(!((String)text).equals(e.storeKey)){
                        filter.addAction(e.storeKey);
                    }
                }

                // The observer runs on the store Handler and, with notifyForDescendants false,
                // watches only this exact setting URI.
                Uri syncA = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                target2.resolver = target2.getContentResolver();
                target2.observer = new SettingsObserver(this, (Handler)target2.handlers.store);
                target2.resolver.registerContentObserver(syncA, false, target2.observer);
                // The service starts out stopped, with clips neither ignored nor skipped; enable
                // below runs only when config.boot is set.
                target3.stopped = true;
                target3.destroyed = false;
                target3.ignoreClips = false;
                target3.skipNextClip = false;
                target3.dirtyFlags = 3;
                ((App)target3.app).itemPool.reset();
                ((App)target3.app).saveFlag(false);
                ((App)target3.app).pendingRestart = false;

                target3.stateHolder = ConfigService.openDB(target3);
                final ConfigServiceCommon common = ConfigServiceCommon.getInstance(target3.stateHolder);
                target3.configCommon = common;
                final ConfigCommon config = ((App)target3.app).config;
                // When initSet is true the init values are copied in; otherwise a visible window
                // or button follows viewStatI: 1 forces it minimized, 2 forces it unminimized and
                // disabled, and other values leave it as loaded.
                if(config.initSet){
                    common.his = config.initHis;
                    final DataView win = common.win;
                    win.ena = config.initWin;
                    win.min = config.initWinM;
                    final DataView btn = common.btn;
                    btn.ena = config.initBtn;
                    btn.min = config.initBtnM;
                }
                else{
                    if(config.winVis != 0){
                        if(config.viewStatI == 1){
                            common.win.min = true;
                        }
                        else if(config.viewStatI == 2){
                            common.win.min = false;
                            common.win.ena = false;
                        }
                    }
                    if(config.btnVis != 0){
                        if(config.viewStatI == 1){
                            common.btn.min = true;
                        }
                        else if(config.viewStatI == 2){
                            common.btn.min = false;
                            common.btn.ena = false;
                        }
                    }
                }

                target3.notificationManager = (NotificationManager)target3.getSystemService(Context.NOTIFICATION_SERVICE);
                target3.notificationManager.cancel(3);
                target3.historyWatcher = new InfoBarNotification(target3, target3);

                // CopyDetector is created only from Android Q, leaving settingsTask unset on older
                // versions.
                if(CopyHistoryBase.isAndroidQOrLater()){
                    target3.settingsTask = new CopyDetector(target3);
                }
                ((App)target3.app).initHistoryDatabase();
                int orient = target3.getResources().getConfiguration().orientation;

                // Metrics are taken before reloadConfig, the same order ServiceTask type 0 uses
                // after startup.
                target3.screenMetrics.setTo(target3.getResources().getDisplayMetrics());

                target3.reloadConfig(false);

                if(((App)target3.app).config.boot){
                    target3.enable();
                }

                // A receiver left from an earlier startup is unregistered first, so broadcasts are
                // not handled twice.
                if(target2.receiver != null) target2.unregisterReceiver(target2.receiver);
                // The receiver holds this task, not the service, and reaches the service through
                // this task's target.
                target2.receiver = new CommandReceiver(this, 0);
                Utils.registerReceiverCompat(target2, target2.receiver, filter, (Handler)target2.handlers.store);

                try{
                    target2.applyConfig();
                    target2.sendState();

                    // In lightMode the window scan and refreshState are skipped; with flag 8 the
                    // package found is passed as both app and activity name.
                    if(!target2.lightMode){
                        if(target2.hasFlag(8)){
                            // report the package of the first application window that has a root node
                            for(AccessibilityWindowInfo w : target2.getWindows()){
                                if(w != null && w.getType() == AccessibilityWindowInfo.TYPE_APPLICATION){
                                    AccessibilityNodeInfo node;
                                    try{
                                        node = w.getRoot();
                                    }
                                    catch(Throwable e){
                                        node = null;
                                    }
                                    if(node != null){
                                        // String.valueOf turns a null package name into the text
                                        // null instead of throwing.
                                        String pkg = String.valueOf(node.getPackageName());
                                        target2.recordApp(pkg, pkg);
                                        break;
                                    }
                                }
                            }
                        }

                        target2.refreshState();
                    }
                }
                catch(Exception e){
                    Utils.logError(e);
                }
                // Cleared after the try even when a step inside it failed, since that exception is
                // caught and logged.
                target2.starting = false;
                break;
        }
    }
}
