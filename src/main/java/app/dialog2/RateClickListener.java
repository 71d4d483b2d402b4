/*
 * Handles the rating prompt's two views. Action 0 sets config.rated to 2, saves, opens the store
 * page and dismisses. Any other action sets rated to -1, saves and dismisses.
 */
package app.dialog2;

import android.view.View;

import app.base.BaseApplication;
import elsaren.copyhistory.App;
import elsaren.global.screen.ActivityBase;

public final class RateClickListener implements View.OnClickListener {
    public final int action;
    public final RateDialog dialog;
    public final BaseApplication application;
    public final ActivityBase activity;

    public RateClickListener(RateDialog dialog, BaseApplication application, ActivityBase activity, int action) {
        this.action = action;
        this.dialog = dialog;
        this.application = application;
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        // The application must be an App, or the casts below throw ClassCastException.
        switch (action) {
            case 0:
                ((App) application).config.rated = 2;
                // The rating is written to config before saveAndNotify, so that call sees the new
                // value.
                activity.saveAndNotify();
                application.services.openStorePage();
                dialog.dismiss();
                break;
            default:
                ((App) application).config.rated = -1;
                activity.saveAndNotify();
                dialog.dismiss();
                break;
        }
    }
}
