/*
 * Acts as a general holder whose untyped fields change meaning with the constructor used. One form
 * describes a package with its launch intent, icon, label and version. Another binds a settings
 * row's switch to a subscription key. A third pairs the main activity with the two accessibility
 * setting URIs and an empty list. refreshState casts the fields back to the settings-row types, so
 * it only works on objects built by that constructor.
 */
package elsaren.copyhistory;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import app.base.BaseApplication;
import app.base.Utils;
import app.listener.RefreshListener;
import app.dialog.ClickListener2;
import app.screen.SettingsPage;

import java.io.Serializable;
import java.util.ArrayList;

import elsaren.copyhistory.screen.MainActivity;

public final class AppEntry {
	public Object icon;
	public boolean installed;
	public final Object version;
	public final Object launchIntent;
	public final Serializable label;

	public AppEntry(final App app, final String pkg, final String defName) {
		// The launcher activity comes from the package manager; it is null for an unknown package
		// or for one without a launcher entry.
		final String launchActivity = app.tertiaryLoader.getLauncherActivity(app.tertiaryLoader.getPackageInfoOrNull(pkg));
		Intent runIntent = null;
		done:
		{
			// Leaving the labeled block early leaves launchIntent null, so callers must expect no
			// intent for packages that cannot be launched.
			if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(launchActivity)) {
				break done;
			}
			// ランチャーから起動するインテント
			runIntent = new Intent(Intent.ACTION_MAIN);
			runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			runIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			runIntent.setClassName(pkg, launchActivity);
		}

		this.launchIntent = runIntent;
		final PackageInfo info = app.tertiaryLoader.getPackageInfoOrNull(pkg);
		// installed is false when the lookup fails; the label then falls back to defName, the icon
		// is null and the version is an empty string.
		installed = null != info;
		if (null == info || null == info.applicationInfo) {
			this.icon = null;
			this.label = defName;
			this.version = "";
		} else {
			this.icon = info.applicationInfo.loadIcon(app.packageManager);
			this.label = String.valueOf(info.applicationInfo.loadLabel(app.packageManager));
			this.version = info.versionName;
		}
	}

	/**
	 * The switch is made non-clickable and non-focusable so only the row's ClickListener2 changes
	 * it; refreshState sets its first checked state before that listener is attached.
	 */
	public AppEntry(SettingsPage screen, View inner, boolean install, String key, RefreshListener refresh) {
		this.version = screen;
		this.launchIntent = inner;
		this.label = key;
		this.installed = install;
		final CompoundButton cv = Utils.findViewOfType(inner, CompoundButton.class);
		this.icon = cv;
		cv.setOnClickListener(null);
		cv.setClickable(false);
		cv.setFocusable(false);
		cv.setFocusableInTouchMode(false);
		refreshState();
		inner.setOnClickListener(new ClickListener2(this, key, inner, refresh, 3));
	}

	public AppEntry(MainActivity activity) {
		this.version = activity;
		final Uri[] uris = new Uri[]{
				Settings.Secure.getUriFor("enabled_accessibility_services"),
				Settings.Secure.getUriFor("accessibility_enabled"),
		};
		this.installed = true;
		this.label = new ArrayList<>();
		launchIntent = uris;
	}

	public void refreshState() {
		final String key = (String) label;
		final CompoundButton cv = (CompoundButton) icon;
		final SettingsPage screen = (SettingsPage) version;
		final BaseApplication app = screen.app;
		// For an installed row, the switch shows checked only when both the service hub flag for
		// the row view and the subscription hold; otherwise the subscription alone decides.
		if (installed) {
			cv.setChecked(app.serviceHub.readFlag((View) launchIntent)
					&& app.hasSubscription(key));
		} else {
			cv.setChecked(app.hasSubscription(key));
		}
		// Once the page is ready, the drawables jump to the new state instead of animating.
		if (screen.ready) {
			cv.jumpDrawablesToCurrentState();
		}
	}

}
