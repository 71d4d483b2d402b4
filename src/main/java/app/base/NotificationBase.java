/*
 * Base for a service notification that is rebuilt on demand: subclasses supply buildNotification,
 * and scheduleUpdate posts the shared updateTask to a handler held by the owning service.
 */
package app.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Handler;

import app.accessibility.InfoBarNotification;
import app.handlers.DelayedAction;

public abstract class NotificationBase {
    public final DelayedAction updateTask;
    public final NotificationManager notificationManager;
    public boolean posted;
    public boolean running;

    public NotificationBase(Service sv) {
        this.posted = false;
        // Created once per instance, so repeated scheduleUpdate calls post the same Runnable
        // object.
        this.updateTask = new DelayedAction(this, 5);
        this.notificationManager = (NotificationManager) sv.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public abstract Notification buildNotification();

    /**
     * Casts this to InfoBarNotification to reach its service's handler, so calling it on any other
     * subclass throws ClassCastException.
     */
    public final void scheduleUpdate() {
        ((Handler)((InfoBarNotification)this).service.handlers.store).post(this.updateTask);
    }
}
