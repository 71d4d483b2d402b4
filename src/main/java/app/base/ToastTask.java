/*
 * Runnable posted on the main handler that acts on its helper's toast: kind 0 cancels the current
 * toast, and any other kind replaces it with a new one.
 */
package app.base;

import android.widget.Toast;

public final class ToastTask implements Runnable {
	public final int kind;
	public final ToastHelper owner;

	public ToastTask(ToastHelper helper, int kind) {
		this.kind = kind;
		this.owner = helper;
	}

	@Override
	public final void run() {
		ToastHelper toastHelper;
		switch (kind) {
			case 0:
				toastHelper = owner;
				if (toastHelper.toast != null) {
					toastHelper.toast.cancel();
				}
				break;
			default:
				// The old toast is cancelled before a new one is made, so quick repeated calls
				// show one toast at a time instead of queueing them.
				toastHelper = owner;
				if (toastHelper.toast != null) {
					toastHelper.toast.setText(toastHelper.message);
					toastHelper.toast.cancel();
				}
				toastHelper.toast = Toast.makeText(toastHelper.app, toastHelper.message, toastHelper.duration);
				toastHelper.toast.show();
		}
	}
}
