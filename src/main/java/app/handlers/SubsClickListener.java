/*
 * Click listener for the subscription screen. Kind 0 closes the screen, 1 asks the tracker to
 * start with it, 2 buys the premium plan, 3 and 5 show the reward dialog, 4 opens the premium
 * subscription, and any other kind opens the store's subscription management page.
 */
package app.handlers;

import android.view.View;

import app.base.BaseApplication;
import app.base.ConfigBinder;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.JSubsActivity;

public final class SubsClickListener implements View.OnClickListener
{
    public final int kind;
    public final JSubsActivity activity;

    public SubsClickListener(final JSubsActivity activity, final int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public void onClick(final View v)
    {
        switch(this.kind)
        {
            case 0:
                this.activity.finish();
            break;
            case 1:
            {
                JSubsActivity activity = this.activity;

                activity.app.getActivityTracker().tryStart((ActivityBase) activity, true);

            }
            break;
            case 2:
              {
                JSubsActivity activity = this.activity;
                // A blocked screen ignores the click, so no purchase starts.
                if(activity.isBlocked()) return;

                activity.buyPlan("premium");
              }
            break;
            case 3:
              {
                JSubsActivity activity = this.activity;
                // The same block check as the purchase button, done before the reward dialog is
                // shown.
                if(activity.isBlocked()) return;

                activity.rewardDialog.show(activity);
              }
            break;
            case 4:
              {
                final BaseApplication app = this.activity.app;
                final ConfigBinder oac = app.services;

                oac.openSubscription("premium");
              }
            break;
            case 5:
              {
                JSubsActivity activity = this.activity;
                // Kind 5 does exactly what kind 3 does.
                if(activity.isBlocked()) return;

                activity.rewardDialog.show(activity);
              }
            break;
            // Any kind above 5 opens a fixed address among the store's account pages.
            default:
              this.activity.app.services.openUrl("https://play.google.com/store/account/subscriptions");
        }
    }
}
