/*
 * A Runnable that passes a MaterialButton and a Drawable to one of two static MaterialButton
 * methods, chosen by kind.
 */
package app.button;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonRunnable implements Runnable {
	public final int kind;
	public final MaterialButton button;
	public final Drawable drawable;

	public MaterialButtonRunnable(MaterialButton button, Drawable drawable, int kind) {
		this.kind = kind;
		this.button = button;
		this.drawable = drawable;
	}
	@Override
	public void run() {
		// kind 0 calls c; every other value, including negatives, calls a.
		switch (kind) {
			case 0:
				MaterialButton.c(button, drawable);
				return;
			default:
				MaterialButton.a(button, drawable);
				return;
		}
	}
}
