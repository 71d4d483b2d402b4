/*
 * Holds the state shared by the show and hide tasks: the message, the duration and the current
 * Toast. BaseApplication.showToast writes message and duration before posting showTask on the main
 * handler.
 */
package app.base;

import android.widget.Toast;

public final class ToastHelper {
	public final BaseApplication app;
	public CharSequence message;
	public final ToastTask hideTask;
	public int duration;
	public Toast toast;
	public final ToastTask showTask;

	public ToastHelper(BaseApplication app) {
		this.app = app;
		this.message = "";
		this.duration = 0;
		this.hideTask = new ToastTask(this, 0);
		this.showTask = new ToastTask(this, 1);
	}
}
