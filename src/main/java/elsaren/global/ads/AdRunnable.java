/*
 * A Runnable posted to a handler that calls back into an InterstitialAdController, choosing the
 * call by code.
 */
package elsaren.global.ads;

public final class AdRunnable implements Runnable
{
    public final int code;
    public final InterstitialAdController owner;

    public AdRunnable(InterstitialAdController owner, int code)
    {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Code 0, used by timeoutTask, schedules a non-forced reload. Every other code, such as
        // the 1 posted by refreshAds, advances the walk.
        switch(code)
        {
        case 0:
            owner.scheduleReload(false);
            break;
        default:
            owner.advance();
        }
    }
}
