/*
 * Splash screen that starts loading an ad while fading in its logo and up to three tick marks,
 * then hands off to SplashTimer. onCreate hides the ticks and requests the ad. On first window
 * focus, a ready ad shows all ticks and runs timer at once; otherwise tick animations are
 * scheduled at 2 and 4 seconds and timer at 8 seconds. launchNext sends the stored
 * broadcast, runs the queued tasks and closes the screen.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseApplication;
import app.core.AdCoordinator;
import app.handlers.SplashTimer;
import app.handlers.TickAnimationListener;
import app.handlers.TickAnimator;
import ads.unity.UnityAdsLoader;
import app.common.Task;

import java.util.ArrayList;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;

public class JSplashActivity extends ActivityBase {
	/**
	 * Taken from the "br" extra and broadcast at most once by launchNext.
	 */
	public Intent pendingIntent;
	public boolean firstFocus = true;
	public boolean started = false;
	public long startTime;
	public final SplashTimer timer = new SplashTimer(this);
	/**
	 * Set when the tick animation reports the ad as loaded; SplashTimer then shows it without
	 * asking the loader again.
	 */
	public boolean adLoaded;

	@Override
	public final int getLayoutId() {
		return R.layout.gl_activity_splash;
	}

	/**
	 * onPrepare and onPause store the current time in config.alcool; onCreate resets it to 0.
	 */
	@Override
	public final void onPrepare() {
		final long t = System.currentTimeMillis();
		((App) app).config.alcool = t;
	}

	/**
	 * Left empty so back cannot leave the splash.
	 */
	@Override
	public final void onBackPressed() {
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockRotation();

		startTime = System.currentTimeMillis();

		final Intent intent = getIntent();
		if (intent != null) {
			pendingIntent = intent.getParcelableExtra("br");
		}
		final ViewGroup ticks = findViewById(R.id.ticks);
		// Ticks start invisible and fully transparent so the later fade to alpha 1 shows.
		for (int i = 0; i < ticks.getChildCount(); i++) {
			final View v = ticks.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
			v.setAlpha(0);
		}
		((App) app).config.alcool = 0;
		final AdCoordinator coordinator = app.primaryStore;
		final TickAnimationListener listener = new TickAnimationListener(this, ticks);
		final int type = coordinator.getAdType();
		final UnityAdsLoader loader = ((BaseApplication) coordinator.store).contextHolder;
		// Ad type 1 selects "inter", 2 selects "rewardedVideo", and anything else an empty name;
		// onWindowFocusChanged uses the same mapping with isReady.
		loader.load(type == 1 ? "inter" : type == 2 ? "rewardedVideo" : "", listener);


		((TextView) findViewById(R.id.tv)).setText(getResources().getIdentifier("app_name", "string", getPackageName()));
		((TextView) findViewById(R.id.ver)).setText("5.9");
		((ImageView) findViewById(R.id.iv)).setImageResource(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()));

		findViewById(R.id.root).setAlpha(0);
	}

	@Override
	public final void onPause() {
		final long t = System.currentTimeMillis();
		((App) app).config.alcool = t;

		super.onPause();
	}

	public final void launchNext() {
		if (pendingIntent != null) {
			sendBroadcast(pendingIntent);
			pendingIntent = null;
		}
		// The list is cleared after every task has run, so no task repeats on a later call.
		for (final Task task : ((ArrayList<Task>) app.primaryStore.owner)) {
			task.run();
		}
		((ArrayList<Task>) app.primaryStore.owner).clear();

		finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Acts only on the first gain of focus, so later focus changes cannot reschedule the
		// timers.
		if (!hasFocus || !firstFocus) return;
		firstFocus = false;

		findViewById(R.id.root).animate().setDuration(2000).alpha(1).start();

		startTime = System.currentTimeMillis();

		final AdCoordinator coordinator = app.primaryStore;
		final BaseApplication context = (BaseApplication) coordinator.store;
		final int type = coordinator.getAdType();
		final UnityAdsLoader loader = context.contextHolder;
		if (loader.isReady(type == 1 ? "inter" : type == 2 ? "rewardedVideo" : "")) {
			// ad already available: reveal all ticks and continue at once
			for (int i = 0; i < 3; i++) {
				if (!isGone()) {
					final ViewGroup ticks = findViewById(R.id.ticks);
					View v = ticks.getChildAt(i);
					if (v != null && v.getVisibility() == View.INVISIBLE) {
						v.setVisibility(View.VISIBLE);
						v.animate().setDuration(1000).alpha(1).start();
					}
				}
			}
			timer.run();
		} else {
			// Fallback: timer runs 8 seconds after focus even if the ad never becomes ready.
			app.mainHandler.postDelayed(timer, 8000);
			if ((!isGone())) {
				final ViewGroup ticks = findViewById(R.id.ticks);
				View v = ticks.getChildAt(0);
				if (v != null && v.getVisibility() == View.INVISIBLE) {
					v.setVisibility(View.VISIBLE);
					v.animate().setDuration(1000).alpha(1).start();
				}
			}
			// Two TickAnimator runs are scheduled 2 and 4 seconds after focus, both before the
			// 8-second timeout.
			app.mainHandler.postDelayed(new TickAnimator(this, 1, 1), 2000);
			app.mainHandler.postDelayed(new TickAnimator(this, 2, 1), 4000);
		}
	}

}
