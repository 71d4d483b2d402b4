/*
 * Tray-backed preferences at version 1. open() builds an instance while holding a DbGuard named
 * pref__loader and releases it in every case, including when construction throws.
 */
package app.prefs;

import android.content.Context;

import app.filelock.DbGuard;

import net.grandcentrix.tray.TrayPreferences;

public final class AppPrefs extends TrayPreferences {
	public final Context context;

	public AppPrefs(Context context, final String key) {
		super(context, key, 1);
		this.context = context;
	}

	public static AppPrefs open(Context context, final String key) {
		DbGuard dbGuard = new DbGuard(context, "pref__loader");
		try {
			dbGuard.acquire();

			return new AppPrefs(context, key);
		} finally {
			dbGuard.release();
		}
	}
}
