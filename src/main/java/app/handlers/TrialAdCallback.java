/*
 * Ad listener for the trial screen. onResult records the trial time, saves, sets an OK result and
 * prepares a message; onReady shows any pending message and closes the screen. pendingMessage
 * carries the text between the two calls, so onReady shows it only if onResult ran first and the
 * ad was not refused.
 */
package app.handlers;

import android.app.Activity;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.global.ads.AdListener2;
import elsaren.global.screen.TrialActivity;

import app.base.BaseApplication;

public final class TrialAdCallback extends AdListener2
{
    public final DialogClickListener owner;
    public String pendingMessage;

    public TrialAdCallback(final DialogClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReady()
    {
        TrialActivity v = (TrialActivity)this.owner.target;

        if(this.pendingMessage != null)
        {
            v.app.showToast(this.pendingMessage, 1);
        }

        v.finish();
    }

    @Override
    public void onResult(boolean refused)
    {
        final TrialActivity v = (TrialActivity)this.owner.target;
        {
            // The current time in milliseconds, as text, is encrypted and stored in msTryPur
            // before saving.
            final BaseApplication a = v.app;

            ((App)a).config.msTryPur = a.encryptText(System.currentTimeMillis() + "");
        }
        {
            v.saveAndNotify();
        }

        v.setResult(Activity.RESULT_OK);

        final String msg = v.app.getLocalizedString(R.string.trial_got);
        this.pendingMessage = msg;
        // When the ad is refused, the message is shown at once and then cleared, so onReady does
        // not show it a second time.
        if(refused)
        {
            v.app.showToast(msg, 1);
            this.pendingMessage = null;
        }
    }
}
