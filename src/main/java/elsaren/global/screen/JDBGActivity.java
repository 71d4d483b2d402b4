/*
 * Screen using gl_activity_jdbg that unregisters itself from the application's registry when
 * destroyed.
 */
package elsaren.global.screen;

import elsaren.copyhistory.R;

public class JDBGActivity extends ActivityBase {

	@Override
	public final int getLayoutId() {
		return R.layout.gl_activity_jdbg;
	}

	@Override
	public final void onDestroy() {
		app.getActivityTracker().removeActivity(this);

		super.onDestroy();
	}
}
