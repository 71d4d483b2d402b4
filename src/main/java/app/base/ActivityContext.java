/*
 * Bundles the main activity, its application cast to BaseApplication and a counter listener, plus
 * two view slots that callers fill after construction.
 */
package app.base;

import android.view.View;

import app.info.NewInfoCounter;
import elsaren.copyhistory.screen.MainActivity;

public final class ActivityContext {
    public final MainActivity activity;
    public final BaseApplication app;
    public final NewInfoCounter listener;
    public View primaryView;
    public View secondaryView;

    public ActivityContext(MainActivity activity, NewInfoCounter listener) {
        // The cast throws ClassCastException if the activity's application is not a
        // BaseApplication.
        BaseApplication app = (BaseApplication)activity.getApplication();
        this.activity = activity;
        this.app = app;
        this.listener = listener;
    }
}
