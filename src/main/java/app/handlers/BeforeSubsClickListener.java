/*
 * Click listener for the pre-subscription screen: kind 0 just closes the screen, and any other
 * kind opens the subscription screen and then closes this one.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.JSubsBeforeActivity;

public final class BeforeSubsClickListener implements View.OnClickListener
{
    public final JSubsBeforeActivity activity;
    public final int kind;

    public BeforeSubsClickListener(final JSubsBeforeActivity activity, final int kind)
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
            default:
              {
                final JSubsBeforeActivity a = this.activity;
                a.startActivity(new Intent(a, JSubsActivity.class));
                // Finishing right after startActivity takes this screen off the back stack, so
                // pressing back on the subscription screen does not return here.
                a.finish();
              }
        }
    }
}
