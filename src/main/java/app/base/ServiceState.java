/*
 * Tracks whether the copy service answers a status request. start deletes the state file,
 * broadcasts action 30 and begins a one-second tick. NotificationTask then polls for the state
 * file or a 6-second timeout and reports the result through the listener. All tasks run on a
 * main-looper handler, so these fields are read and written on one thread.
 */
package app.base;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import java.io.File;

import elsaren.copyhistory.service.CopyService;

public abstract class ServiceState {
    public final Context context;
    public final NotificationManager notificationManager;
    public int lastStatus;
    public final File stateFile;
    public final File notifyFile;
    public long lastTime;
    public boolean timedOut;
    public StateListener listener;
    public boolean running;
    public final Handler handler;
    public final NotificationTask notifyTask;
    public final NotificationTask tickTask;

    public ServiceState(Context context) {
        // Both tasks are created first and hold this object; notifyTask does the state check,
        // tickTask drives the polling loop.
        this.notifyTask = new NotificationTask(this, 0);
        this.tickTask = new NotificationTask(this, 1);
        this.context = context;
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.handler = new Handler(context.getMainLooper());
        // The bin file signals that the service has answered; the nof file turns off the
        // no-response notification.
        this.stateFile = new File(context.getFilesDir(), "svc_state/bin");
        this.notifyFile = new File(context.getFilesDir(), "svc_state/nof");
    }

    /**
     * The listener must be set before this is called, or a NullPointerException follows.
     */
    public final void start(final int status) {
        // A status-0 call is refused while a nonzero request is still pending; lastStatus returns
        // to 0 only when NotificationTask reaches a final state.
        if(status == 0 && this.lastStatus != 0) {
            return;
        }
        // Cancels any running tick and deletes the old answer file, so a stale file cannot count
        // as a new reply.
        this.handler.removeCallbacks(this.tickTask);
        try {
            this.stateFile.delete();
        }
        catch(Exception ex) {
            Utils.logError(ex);
        }
        Context context = this.context;
        if(Utils.isCopyServiceEnabled(context)) {
            this.running = true;
            this.timedOut = false;
            this.lastTime = System.currentTimeMillis();
            this.lastStatus = status;
            this.listener.onStateChanged(2, status);
            context.sendBroadcast(CopyService.createActionIntent(30));
            this.handler.postDelayed(this.tickTask, 1000L);
            return;
        }
        // When the service is disabled, state 1 is reported at once, and lastStatus and running
        // are left unchanged.
        this.listener.onStateChanged(1, status);
    }
}
