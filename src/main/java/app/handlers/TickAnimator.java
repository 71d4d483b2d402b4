/*
 * Runnable keyed by kind: kind 0 finishes a tick step of the splash screen, kind 1 fades in one
 * tick by position, and any other kind shows a long toast whose string resource id is the
 * position.
 */
package app.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.billing.BillingController;
import elsaren.copyhistory.R;
import elsaren.global.screen.JSplashActivity;

public final class TickAnimator implements Runnable
{
    public final int kind;
    public final Object target;
    public final int position;

    public TickAnimator(final Object target, final int value, final int kind)
    {
        this.kind = kind;
        this.target = target;
        this.position = value;
    }

    @Override
    public void run()
    {
        switch(this.kind)
        {
      case 0:
      {
        final JSplashActivity activity = ((TickAnimationListener)this.target).activity;
        // A negative value just runs the splash timer. Value 2 first marks the ad as loaded, which
        // stops the timer from skipping the ad. Any other value does nothing.
        if(this.position < 0) activity.timer.run();
        else if(this.position == 2)
        {
          activity.adLoaded = true;
          activity.timer.run();
        }
      }
          break;
      case 1:
      {
            final JSplashActivity self = (JSplashActivity)this.target;
            // Nothing happens once the screen has gone.
            if(self.isGone()) return;

            View v = ((ViewGroup)self.findViewById(R.id.ticks)).getChildAt(this.position);
            if(v != null)
            {
                // A tick that is already visible is left alone, so repeated calls for the same
                // position animate it only once.
                if(v.getVisibility() == View.INVISIBLE)
                {
                    v.setVisibility(View.VISIBLE);
                    v.animate().setDuration(1000L).alpha(1.f).start();
                }
            }
      }
          break;
            default:
            {
          final BillingController self = (BillingController)this.target;
          // Here position carries a string resource id, not an index.
          self.host.showLocalizedToast(this.position, Toast.LENGTH_LONG);
            }
            break;
        }
    }
}
