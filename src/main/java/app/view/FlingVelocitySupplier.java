/*
 * A Supplier that reports one of the view configuration's scaled fling velocities, in pixels per
 * second, chosen by mode.
 */
package app.view;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier<Integer> {
	public final int mode;
	public final ViewConfiguration configuration;
	public FlingVelocitySupplier(ViewConfiguration configuration, int mode) {
		this.mode = mode;
		this.configuration = configuration;
	}
	@Override
	public Integer get() {
		// Mode 0 yields the maximum velocity; every other mode yields the minimum.
		switch (mode) {
			case 0:
				return configuration.getScaledMaximumFlingVelocity();
			default:
				return configuration.getScaledMinimumFlingVelocity();
		}
	}
}
