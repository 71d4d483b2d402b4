/*
 * Abstract base for a fully transparent 1x1 overlay with no animation, top-left gravity and a
 * window type chosen by API level. The Focus1View in its layout gets a DelayedAction bound to this
 * window as its listener, and the window is made focusable again whenever it is hidden. Subclasses
 * define onDismissed.
 */
package settings;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import app.handlers.DelayedAction;

import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.view.Focus1View;

import overlay.ActionTask;
import overlay.OverlayWindow;

public abstract class SettingOverlay extends OverlayWindow{
	/** Set while onDismissed waits for this window to gain the focus. */
	public boolean pending;

	public SettingOverlay(final CopyService f){
		super(f, R.layout.gl_vo_obs1, 1, 1);
		setAnimationDuration(0L);

		final WindowManager.LayoutParams params=layoutParams;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// From O on, TYPE_APPLICATION_OVERLAY is the window type the platform allows for overlays;
		// TYPE_PHONE is used only on older releases.
		setWindowType(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?LayoutParams.TYPE_APPLICATION_OVERLAY:LayoutParams.TYPE_PHONE);

		final int alpha=0;
		final View vw=view;
		// Alpha 0 keeps the window invisible while it still takes part in layout.
		vw.setAlpha(alpha);
		vw.setFocusableInTouchMode(false);
		final DelayedAction setFocusContainer=new DelayedAction(this, 2);
		((Focus1View)(vw.findViewById(R.id.cv))).listener=setFocusContainer;
	}
	@Override
	public final void onHidden(){
		setFocusable(true);
	}
	public abstract void onDismissed();

	/** The window has the focus: runs the waiting onDismissed. */
	public final void prepare(){
		if(pending){
			pending = false;
			onDismissed();
		}
	}

	public final void setShown(boolean shown){
		showing = shown;
	}

	/** Takes the window off the screen, which gives the focus back. */
	public final void release(){
		postTask(new ActionTask(this, 3));
	}
}
