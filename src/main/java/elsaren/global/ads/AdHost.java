/*
 * Base for ad holders. It keeps the activity and its application as a BaseApplication, leaves load
 * to subclasses, and gives onReset and loadDelayed empty defaults.
 */
package elsaren.global.ads;

import app.base.BaseApplication;
import elsaren.global.screen.ActivityBase;

public abstract class AdHost
{
    public final ActivityBase activity;
    public final BaseApplication app;

    public AdHost(ActivityBase activity)
    {
        this.activity = activity;
        // The cast requires the activity's application to be a BaseApplication, or construction
        // throws ClassCastException.
        app = (BaseApplication)activity.getApplication();
        System.currentTimeMillis();
    }

    public void onReset()
    {}

    public abstract void load(AdUnit item, boolean retry);

    public void loadDelayed(AdUnit item, boolean retry, long elapsed)
    {
    }
}
