/*
 * Watches display changes and re-applies the overlay window's layout only when the default
 * display's rotation actually differs from the last one seen.
 */
package overlay;

import android.hardware.display.DisplayManager;

public final class DisplayRotationListener implements DisplayManager.DisplayListener {
	public final OverlayWindow overlay;
	/**
	 * Seeded in the constructor, so a change event with no rotation change does nothing.
	 */
	public int rotation;

	public DisplayRotationListener(OverlayWindow overlay){
		this.overlay = overlay;
		rotation = overlay.currentRotation();
	}

	@Override
	public final void onDisplayAdded(int displayId){
	}

	@Override
	public final void onDisplayRemoved(int displayId){
	}

	@Override
	public final void onDisplayChanged(int displayId){
		final OverlayWindow overlay = this.overlay;
		final int ch = overlay.currentRotation();
		// Events for every display id arrive here, and this rotation check filters out the ones
		// that do not matter.
		if(ch != rotation){
			rotation = ch;

			overlay.updateLayout();
		}
	}
}
