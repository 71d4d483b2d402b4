/*
 * Deferred action run through SafeRunnable.execute, with target cast according to kind. Depending
 * on kind, it moves the splash screen on, closes an ad screen, hides a setting overlay, reapplies
 * a floating window's state, disables the floating window, or brings the info bar notification in
 * line with the config; by default it opens the store page.
 */
package app.handlers;

import android.app.NotificationManager;

import app.base.NotificationBase;
import app.billing.BillingController;
import app.floating.FloatWindowView;
import app.floating.SearchClickListener;
import app.accessibility.InfoBarNotification;
import app.task.SafeRunnable;
import settings.SettingOverlay;
import elsaren.copyhistory.App;
import elsaren.global.ads.AdManager;
import elsaren.global.screen.JSplashActivity;

public final class DelayedAction extends SafeRunnable
{
    public final int kind;
    public final Object target;

    public DelayedAction(final Object val, final int kind)
    {
        this.kind = kind;
        this.target = val;
    }

    @Override public void execute()
    {
        switch(kind)
        {
            // Here target is a SplashTimer, and the activity that timer holds is told to launch
            // the next screen; SplashTimer queues this as the step that follows its ad.
            case 0:
            {
                ((JSplashActivity)((SplashTimer)target).target).launchNext();
            }
            break;
            case 1:
            {
                final AdManager self = (AdManager)this.target;
                // The listener is notified at most once, because it is cleared right after
                // onDismiss; a later run only finishes the activity.
                if(self.listener != null)
                {
                    self.listener.onDismiss();
                    self.listener = null;
                }
                self.activity.finish();
            }
            break;
            case 2:
            {
                final SettingOverlay self = (SettingOverlay)this.target;
                self.prepare();
                self.setShown(false);
                self.release();
            }
            break;
            case 3:
            {
                final FloatWindowView self = (FloatWindowView)this.target;
                self.applyViewState();
            }
            break;
            case 4:
            {
                final SearchClickListener self = (SearchClickListener)this.target;
                boolean as = false;
                self.service.setWindowEnabled(as);
            }
            break;
            case 5:
            {
        final NotificationBase self = (NotificationBase)this.target;
        final NotificationManager man = self.notificationManager;
        // The notification is wanted only while running and while the config's useNof is on; the
        // cast requires an InfoBarNotification.
        boolean useNof = self.running && ((App)((InfoBarNotification)self).service.app).config.useNof;
        // posted tracks whether id 5 is showing. When the notification is wanted, it is posted or
        // updated under id 5 and posted is set; when it is not wanted, a posted one is cancelled
        // and the flag cleared, and if nothing was posted no call is made.
        if (useNof)
        {
            if (self.posted)
            {
                man.notify(5, self.buildNotification());
            }
            else
            {
                self.posted = true;
                man.notify(5, self.buildNotification());
            }
        }
        else if(self.posted)
        {
            self.posted = false;
            man.cancel(5);
        }
            }
            break;
            default:
            {
                // Any kind above 5, for example 6, lands here and needs a BillingController.
                final BillingController self = (BillingController)this.target;
                self.host.services.openStorePage();
            }
            break;
        }
    }
}
