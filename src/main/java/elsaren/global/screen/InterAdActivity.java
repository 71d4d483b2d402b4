/*
 * Interstitial ad screen. launch stores the completion callback on the application's adManager and
 * starts this activity, and createAdController gives IRAdActivity an InsertAdManager configured
 * from the application.
 */
package elsaren.global.screen;

import android.content.Intent;

import app.base.BaseApplication;
import elsaren.global.ads.AdCompletionCallback;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.InsertAdManager;

public class InterAdActivity extends IRAdActivity {

	static public void launch(final BaseApplication context, final AdCompletionCallback onFinish) {
		context.adManager.listener = onFinish;
		final Intent intent = new Intent(context, InterAdActivity.class);
		// NEW_TASK is required because the start comes from an application context, not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		context.startActivity(intent);
	}

	@Override
	public final AdManager createAdController() {
		AdManager inter = new InsertAdManager(this);
		inter.applyResult(app);
		return inter;
	}
}
