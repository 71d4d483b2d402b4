/*
 * A back-press callback that is enabled on creation and passes the press on to the activity's
 * onBackPressed, unless the activity reports a text screen, in which case the press is consumed
 * and nothing happens.
 */
package app.handlers;

import androidx.activity.OnBackPressedCallback;

import elsaren.global.screen.JAppCompatActivity;

public final class BackPressCallback extends OnBackPressedCallback
{
    public final JAppCompatActivity activity;

    public BackPressCallback(final JAppCompatActivity activity)
    {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed()
    {
        if(!this.activity.isTextScreen())
            this.activity.onBackPressed();
    }
}
