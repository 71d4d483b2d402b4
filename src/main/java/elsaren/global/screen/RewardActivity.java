/*
 * Opens a rewarded-ad screen whose controller gets the application's result applied when it is
 * created.
 */
package elsaren.global.screen;

import android.content.Intent;

import app.base.BaseApplication;

import elsaren.global.ads.AdListener2;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.RewardedAd;

public class RewardActivity extends IRAdActivity {
    @Override
    public final AdManager createAdController() {
        final AdManager controller = new RewardedAd(this);
        controller.applyResult(app);
        return controller;
    }

    public static void launch(BaseApplication app, final AdListener2 listener) {
        // Stores the listener on the ad manager before the activity starts so that it is in place
        // when the ad runs.
        app.adManager.listener = listener;
        Intent intent = new Intent(app, RewardActivity.class);
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        app.startActivity(intent);
    }
}
