/*
 * Base for full-screen ad screens, where a subclass supplies the AdManager through
 * createAdController. The first onPrepare after onCreate resets the controller and calls onShow.
 * Later onPrepare calls with a nonzero lockCount post an AdTaskRunnable if the controller's
 * reloadPending is still set, then close the screen. Pause and stop pause the controller's ads,
 * and destroy releases the controller.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.Window;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdManager;
import elsaren.global.ads.AdTaskRunnable;
import elsaren.global.ads.ShowableAd;

import app.base.Utils;

public abstract class IRAdActivity extends ActivityBase {

	public AdManager adController;

	public boolean adPending;

	@Override
	public final int getLayoutId() {
		return R.layout.gl_activity_inter_ad;
	}

	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Back is ignored for 5 seconds after loadedAt while lockCount is 0, and always when there is
	 * no controller. For example, a press 3000 ms after loading with no lock does nothing.
	 */
	@Override
	public final void onBackPressed() {
		if (adController != null) {
			long now = System.currentTimeMillis();
			long diff = now - adController.loadedAt;
			if (diff < 5000 && adController.lockCount == 0) return;

			finish();
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, so it comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onCreate(savedInstanceState);
		lockRotation();
		adController = createAdController();
		// Makes the next onPrepare start the ad sequence exactly once.
		adPending = true;
	}

	public abstract AdManager createAdController();

	@Override
	public final void onDestroy() {
		Utils.destroyQuietly(adController);
		adController = null;

		super.onDestroy();
	}

	@Override
	public final void onPause() {
		if (adController != null && adController.ads != null) for (ShowableAd ad : adController.ads) {
			ad.pause();
		}
		super.onPause();
	}

	@Override
	public final void onStop() {
		if (adController != null) {
			adController.ensureLoaded();
			if (adController.ads != null)
				for (ShowableAd ad : adController.ads) {
					ad.pause();
				}
		}
		super.onStop();
	}

	@Override
	public final void onPrepare() {
		if (adController != null && adController.ads != null) for (ShowableAd ad : adController.ads) {
			ad.resume();
		}
		if (adPending) {
			adPending = false;
			if (adController != null) {
				// reset the controller state before showing
				adController.ensureLoaded();
				adController.index = 0;
				adController.lockCount = 0;
				adController.current = null;
				adController.pending = null;
				for (ShowableAd ad : adController.ads) {
					ad.retryCount = 0;
				}
				// Starts the 5-second window during which onBackPressed ignores back.
				adController.loadedAt = System.currentTimeMillis();
				adController.onShow();
				return;
			}
		} else if (adController != null && adController.lockCount != 0) {
			if (adController.reloadPending) {
				adController.reloadPending = false;
				adController.app.mainHandler.post(new AdTaskRunnable(adController, 0));
			}
			finish();
		}
	}
}
