/*
 * Runs on the ServiceState handler in one of two modes. Type 0 works out the service state from
 * the enable setting, the state file and the time since the last start, and on a final state it
 * stops polling, reports to the listener and shows or clears notification 3. Any other type is the
 * one-second tick: it marks a timeout after 6 seconds, runs the type 0 check at once, and while
 * still running broadcasts action 30 and reposts itself.
 */
package app.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.model.AttrUtils;
import app.copyhistory.service.ServiceHelper;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

public final class NotificationTask implements Runnable {
    public final int type;
    public final ServiceState owner;

    public NotificationTask(ServiceState owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default:
                // Periodic tick: after 6 seconds without an answer the service counts as timed out
                ServiceState sState = this.owner;
                // A lastTime of 0 means no start has been recorded, so no timeout is possible. For
                // example, 6500 ms after start, 6500 >= 6000 sets timedOut.
                if (sState.lastTime != 0L && System.currentTimeMillis() - sState.lastTime >= 6000L) {
                    sState.timedOut = true;
                }
                // Runs synchronously, so if the check ends the run, running is already false below
                // and the tick is not reposted.
                sState.notifyTask.run();
                if (sState.running) {
                    sState.context.sendBroadcast(CopyService.createActionIntent(30));
                    sState.handler.postDelayed(sState.tickTask, 1000L);
                    break;
                }
                break;
            case 0:
                ServiceState sState2 = this.owner;
                NotificationManager notificationManager = sState2.notificationManager;
                Context context = sState2.context;
                // State codes: 1 when the copy service is disabled, 3 when the state file exists,
                // 4 when the service has timed out, 2 while still within 6 seconds of the last
                // start. The state file takes priority over a timeout.
                int serviceState = 1;
                if (Utils.isCopyServiceEnabled(context)) {
                    if (sState2.stateFile.exists()) {
                        serviceState = 3;
                    } else {
                        if (sState2.timedOut) {
                            serviceState = 4;
                        } else {
                            long j = sState2.lastTime;
                            // The elapsed time is recomputed here because the check can also run
                            // from ClipFileObserver, not only from the tick that sets timedOut.
                            if (j == 0L || System.currentTimeMillis() - j < 6000L) {
                                serviceState = 2;
                            } else {
                                serviceState = 4;
                            }
                        }
                    }
                }
                int type = AttrUtils.decrement(serviceState);
                if (type == 0 || type == 2 || type == 3) {
                    // Ends polling, reports the new state along with the status that
                    // ServiceState.start recorded, then clears lastStatus so a later start(0) is
                    // no longer refused.
                    sState2.running = false;
                    sState2.handler.removeCallbacks(sState2.tickTask);
                    sState2.listener.onStateChanged(serviceState, sState2.lastStatus);
                    sState2.lastStatus = 0;
                    if (AttrUtils.intEquals(4, serviceState)) {
                        // The service did not respond: show a notification unless disabled
                        if (!sState2.notifyFile.exists()) {
                            NotificationCompat.Builder builder = NotificationFactory.createBuilder(context, notificationManager);
                            builder.setAutoCancel(true);
                            builder.setOngoing(true);
                            builder.setSmallIcon(R.drawable.gl_info);
                            builder.setContentTitle(context.getString(R.string.gl_svc_nores));
                            Intent activityIntent = new Intent(context, MainActivity.class);
                            int i = MainActivity.DEBUG_MODE;
                            activityIntent.putExtra("ex", 4);
                            // The pending intent reopens MainActivity with extra ex set to 4.
                            PendingIntent activity = ServiceHelper.getActivityIntent(context, 3, activityIntent);
                            builder.setSmallIcon(R.drawable.paste);
                            builder.setContentIntent(activity);
                            notificationManager.notify(3, builder.build());
                            break;
                        }
                    }
                    else {
                        // Every final state except 4 removes notification 3.
                        notificationManager.cancel(3);
                        break;
                    }
                }
                break;
        }
    }
}
