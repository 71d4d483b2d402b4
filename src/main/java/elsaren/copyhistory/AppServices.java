/*
 * Serves as a shared helper whose owner, handle and data fields take different roles depending on
 * the constructor mode. The modes cover history loading with a reusable result list (App default),
 * a click listener applied after loadFont (mode 5), package queries with a sort comparator (mode
 * 2), JSON config with Remote Config (mode 3), analytics event logging with one reused Bundle
 * (mode 4), and an icon directory (BaseApplication default). Each method casts the fields for its
 * own mode. getAnalytics and initRemoteConfig lazily keep their Firebase instance in handle, and
 * getAdHelper lazily keeps its config in owner.
 */
package elsaren.copyhistory;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import app.base.AppInfo;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.TimeFormat;
import app.base.Utils;
import app.common.BundleParam;
import app.common.Disposable;
import app.copyhistory.db.AddRestoreEntry;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.HistoryDatabase;
import app.dialog.MultiCallback;
import app.handlers.DialogClickListener;
import app.history.list.BaseHistoryList;
import elsaren.global.ads.AdFrequencyConfig;
import elsaren.global.ads.AdUnit;
import elsaren.global.ads.JAdGDP;
import elsaren.global.ads.SortComparator;
import elsaren.global.keep.GremoItem;
import elsaren.global.screen.ActivityBase;

import org.apache.commons.io.IOUtils;

public final class AppServices implements Disposable {
	public Object owner, handle;
	public final Object data;

	public AppServices(final App app, int mode) {
		switch (mode) {
		case 5:
			this.data = new DialogClickListener(this, 15);
			this.owner = app;
			return;
		default:
			this.handle = new SortComparator(2);
			this.data = new ArrayList<AddRestoreEntry>();
			this.owner = app;
			return;
		}
	}

	public AppServices(final BaseApplication app, int mode) {
		switch (mode) {
		case 2:
			this.data = new SortComparator(4);
			this.owner = app;
			this.handle = app.getPackageManager();
			return;
		case 3:
			this.data = new Gson();
			this.owner = app;
			return;
		case 4:
			this.data = new Bundle();
			this.owner = app;
			return;
		default:
			this.handle = app;
			final File iconDir = new File(app.getFilesDir(), "img38");
			this.data = iconDir;
			FileUtils2.ensureDir(iconDir);
			return;
		}
	}

	private static String format(final long time) {
		// Returns an empty string instead of failing when the date cannot be formatted.
		try {
			return TimeFormat.dateFormat.format(Long.valueOf(time));
		} catch (final Exception e) {
			return "";
		}
	}

	/**
	 * The instance and its user properties are set up only on the first call; if any step throws,
	 * the error is logged and whatever handle then holds is returned, which may be null.
	 */
	public FirebaseAnalytics getAnalytics() {
		final BaseApplication context = (BaseApplication) this.owner;
		final FirebaseAnalytics fa = (FirebaseAnalytics) handle;
		if (null == fa) {
			try {
				handle = FirebaseAnalytics.getInstance(context);
				((FirebaseAnalytics) handle).setUserProperty("pkg", context.getPackageName());
				((FirebaseAnalytics) handle).setUserProperty("ver", "5.9");
				final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				((FirebaseAnalytics) handle).setUserProperty("ins", format(pi.firstInstallTime));
				((FirebaseAnalytics) handle).setUserProperty("upd", format(pi.lastUpdateTime));
				((FirebaseAnalytics) handle).setUserProperty("dbg", "0");
				((FirebaseAnalytics) handle).setUserProperty("sdk", String.valueOf(Build.VERSION.SDK_INT));
			} catch (final Exception e) {
				Utils.logError(e);
			}
		}
		return (FirebaseAnalytics) handle;
	}

	public void applyFont(final View root) {
		// Does nothing until loadFont has stored a Typeface in handle.
		if (null != root && null != handle) {
			Utils.clickAll(root, (DialogClickListener) data);
		}
	}

	/**
	 * Continues only when checkAdReady passes, which otherwise schedules a delayed load. force can
	 * become true only for banner and native units whose second gate (bc or nc) allows it; every
	 * other format loads with force false.
	 */
	public void showAdIfReady(final AdUnit adUnit) {
		if (checkAdReady(adUnit)) {
			((BaseApplication) handle).secondaryLoader.logEvent2("jad_frz", adUnit);
			boolean force = false;
			final AdFrequencyConfig adHelper = getAdHelper();
			switch (adUnit.getFormat()) {
			case ban:
				force = adHelper.canShow(adUnit, JAdGDP.bc);
				break;
			case nat:
				force = adHelper.canShow(adUnit, JAdGDP.nc);
				break;
			default:
				break;
			}
			adUnit.owner.load(adUnit, force);
			if (!adUnit.owner.activity.isGone()) {
				adUnit.owner.activity.onFlagChanged(force);
			}
		}
	}

	public AdFrequencyConfig getAdHelper() {
		// Created on first use, with handle cast to the application, so this belongs to the
		// BaseApplication default mode, where owner starts null.
		if (null == owner) {
			owner = new AdFrequencyConfig((BaseApplication) handle, this);
		}
		return (AdFrequencyConfig) owner;
	}

	@Override
	public void destroy() {
		((App) owner).itemPool.recycleAll((ArrayList) data);
	}

	/**
	 * An empty url returns false. If resolving the path throws, fileName stays null and goes to
	 * createFromFile; any exception there is logged by the outer catch and the result is false.
	 * True means a Typeface is now in handle.
	 */
	public boolean loadFont(final String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				String fileName = null;
				try {
					if (!TextUtils.isEmpty(url)) {
						final Uri uri = Uri.parse(url);
						fileName = FileUtils2.getPath((App) owner, uri);
					}
				} catch (final Exception e) {
					Utils.logError(e);
				}
				handle = Typeface.createFromFile(fileName);
				return true;
			}
		} catch (final Exception e) {
			Utils.logError(e);
		}
		return false;
	}

	public ArrayList loadHistory(final BaseHistoryList keep,
												  boolean pinFirst) {
		((App) owner).itemPool.recycleAll((ArrayList) data);
		final App app = (App) owner;
		final HistoryDatabase db = app.getHistoryDatabase();
		final ArrayList<AddRestoreEntry> result = (ArrayList) data;

		synchronized (db) {
			final StringBuilder builder = new StringBuilder("SELECT * FROM cp where grp = ? and pid <> ? and id not in (?,?,?) ");
			final MultiCallback callback = new MultiCallback(result, 10);
			// The bind values are group 1, parent not -2, and ids excluded. With pinFirst the
			// excluded ids are -5, -4, -4, which lets entry -3 through; without it they are -5,
			// -4, -3.
			if (pinFirst) {
				db.query(callback, builder, 1, -2L, -5L, -4L, -4L);
			} else {
				db.query(callback, builder, 1, -2L, -5L, -4L, -3L);
			}
		}
		// Paths are built only after the query so findParentEntry can see every loaded entry when
		// it walks the ancestors.
		for (int i = result.size() - 1; 0 <= i; --i) {
			final AddRestoreEntry it = result.get(i);
			buildPath(it, it);
		}
		Collections.sort(result, (SortComparator) handle);
		for (int i = result.size() - 1; 0 <= i; --i) {
			final AddRestoreEntry it = result.get(i);
			if (app.isLockedHis(it)) {
				it.hidden = true;
			}
		}
		// A swiped non-folder hides only its direct parent entry. A swiped folder hides its
		// parent, the folder itself and every entry whose ancestor chain reaches it.
		if (null != keep) {
			for (final Iterator<HistoryItem> iterator = keep.pickSwipe();
				 iterator.hasNext(); ) {
				final HistoryItem start = iterator.next();
				if (!start.isFolder()) {
					for (int i = result.size() - 1; 0 <= i; --i) {
						final AddRestoreEntry it = result.get(i);
						if (!it.hidden && start.parentId == it.id) {
							it.hidden = true;
						}
					}
					continue;
				}
				for (int i = result.size() - 1; 0 <= i; --i) {
					final AddRestoreEntry it = result.get(i);
					if (!it.hidden) {
						if (start.parentId == it.id) {
							it.hidden = true;
							continue;
						}
						// 祖先をたどって start の子孫か調べる
						AddRestoreEntry x = it;
						// The walk ends at the folder or when findParentEntry returns null; a
						// self-parented entry returns null and ends it.
						while (null != x) {
							if (x.id == start.id) {
								break;
							}
							x = findParentEntry(x.parentId);
						}
						if (null != x) {
							it.hidden = true;
						}
					}
				}
			}
		}
		// The loop runs backward so a removal does not shift entries still to be visited. A
		// favorite-root entry is taken out and put back at index 0 after the loop.
		int i = result.size() - 1;
		AddRestoreEntry pinned = null;
		for (; 0 <= i; --i) {
			final AddRestoreEntry it = result.get(i);
			if (it.hidden) {
				result.remove(i);
			} else if (it.isFavoriteRoot()) {
				pinned = result.remove(i);
			}
		}
		if (null != pinned) {
			result.add(0, pinned);
		}
		return result;
	}

	/**
	 * Linear search from the end; entries whose id equals their own parentId are skipped, so a
	 * self-parented root never counts as its own parent.
	 */
	public AddRestoreEntry findParentEntry(final long pid) {
		final ArrayList<AddRestoreEntry> tmpList = (ArrayList) data;
		for (int i = tmpList.size() - 1; 0 <= i; --i) {
			final AddRestoreEntry it = tmpList.get(i);
			if (it.id == pid && it.id != it.parentId) {
				return it;
			}
		}
		return null;
	}

	/**
	 * Skips packages with no launcher activity, this app's own package and names already in
	 * exist2. If btm is gone, the method returns early with a partial, unsorted list.
	 */
	public void loadInstalledApps(final ArrayList<AppInfo> dest, final ActivityBase btm, final HashSet<String> exist2) {
		dest.clear();
		final PackageManager pm = (PackageManager) handle;
		final Collection<PackageInfo> list = pm.getInstalledPackages(0);
		for (final PackageInfo it : list) {
			if (btm.isGone()) {
				return;
			}
			final String className = getLauncherActivity(it);
			if (null != className && !"elsaren.copyhistory".equals(it.packageName)) {
				if (!exist2.contains(it.packageName)) {
					final AppInfo inf = new AppInfo();
					inf.label = it.applicationInfo.loadLabel(pm).toString();
					inf.icon = it.applicationInfo.loadIcon(pm);
					inf.packageName = it.packageName;
					inf.className = className;
					dest.add(inf);
				}
			}
		}
		Collections.sort(dest, (SortComparator) data);
	}

	public PackageInfo getPackageInfoOrNull(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			try {
				// Any lookup failure, such as a package that is not installed, gives null.
				return ((PackageManager) handle).getPackageInfo(packageName, 0);
			} catch (final Exception ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns an empty string when Remote Config could not be set up or the read throws.
	 */
	public String getRemoteString(String key) {
		initRemoteConfig();
		try {
			if (null == handle) {
				return "";
			}
			return ((FirebaseRemoteConfig) handle).getString(key);
		} catch (final Exception e) {
			Utils.logError(e);
		}
		return "";
	}

	public String getRemoteStringOr(String key,
									String def) {
		String s = getRemoteString(key);
		// An empty remote value counts as missing, so def is used.
		if (TextUtils.isEmpty(s)) {
			s = def;
		}
		return s;
	}

	/**
	 * The nested call returns at once because handle is already set. fetchAndActivate only starts
	 * the fetch, so early reads may return defaults. If setup fails, handle stays null and the
	 * next call tries again.
	 */
	public void initRemoteConfig() {
		if (null == handle) {
			try {
				FirebaseApp.initializeApp((BaseApplication) owner);
				handle = FirebaseRemoteConfig.getInstance();
				initRemoteConfig();
				try {
					((FirebaseRemoteConfig) handle).fetchAndActivate();
				} catch (Exception e) {
					Utils.logError(e);
				}
			} catch (final Exception e) {
				Utils.logError(e);
			}
		}
	}

	public boolean checkAdReady(final AdUnit adUnit) {
		// Unknown formats are never ready. A unit that is not ready gets an immediate delayed-load
		// request with a zero delay.
		boolean ce = true;
		final AdFrequencyConfig adHelper = getAdHelper();
		switch (adUnit.getFormat()) {
		case ban:
			ce = adHelper.canShow(adUnit, JAdGDP.bv) || adHelper.canShow(adUnit, JAdGDP.bc);
			break;
		case ins:
			ce = adHelper.canShow(adUnit, JAdGDP.iv);
			break;
		case nat:
			ce = adHelper.canShow(adUnit, JAdGDP.nv) || adHelper.canShow(adUnit, JAdGDP.nc);
			break;
		case rew:
			ce = adHelper.canShow(adUnit, JAdGDP.rv);
			break;
		default:
			ce = false;
			break;
		}
		if (!ce) {
			adUnit.owner.loadDelayed(adUnit, false, 0L);
		}
		return ce;
	}

	/**
	 * Returns null for null info, for packages without a launch intent, or for an intent with no
	 * component.
	 */
	public String getLauncherActivity(PackageInfo packageInfo) {
		if (null == packageInfo) {
			return null;
		}
		final PackageManager pm = (PackageManager) handle;
		final Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
		if (null == intent) {
			return null;
		}
		final ComponentName cn = intent.getComponent();
		if (null != cn) {
			return cn.getClassName();
		}
		return null;
	}

	/**
	 * Works like loadInstalledApps but over the given names. Unknown or non-launchable packages
	 * and this app's own package are skipped, and there is no cancellation check.
	 */
	public void loadAppsFrom(ArrayList<AppInfo> dest,
							 final Collection<String> packages) {
		final PackageManager pm = (PackageManager) handle;
		dest.clear();
		for (final String pkg : packages) {
			if ("elsaren.copyhistory".equals(pkg)) {
				continue;
			}
			final PackageInfo info = getPackageInfoOrNull(pkg);
			if (null != info) {
				final String className = getLauncherActivity(info);
				if (null == className) {
					continue;
				}
				final AppInfo inf = new AppInfo();
				inf.label = info.applicationInfo.loadLabel(pm).toString();
				inf.icon = info.applicationInfo.loadIcon(pm);
				inf.packageName = info.packageName;
				inf.className = className;
				dest.add(inf);
			} else {
				continue;
			}
		}
		Collections.sort(dest, (SortComparator) data);
	}

	/**
	 * Synchronized because one Bundle is reused; it is cleared before each event and every
	 * BundleParam writes itself into it.
	 */
	public synchronized void logEvent2(final String event,
									   final BundleParam... bundle) {
		try {
			((Bundle) data).clear();
			for (final BundleParam s : bundle) {
				s.putInto((Bundle) data);
			}
			getAnalytics().logEvent(event, (Bundle) data);
		} catch (final Exception e) {
			Utils.logError(e);
		}
	}

	/**
	 * Prefixes each ancestor's text and ORs its 0x80 flag into start. Example: C "c" has parent B
	 * "b", B has parent A "a", and A's parentId is -6. The path grows from "/c" to "/b/c" to
	 * "/a/b/c", and the recursion stops at A. A parent missing from the list also ends the
	 * recursion.
	 */
	public void buildPath(final AddRestoreEntry start,
						  final AddRestoreEntry test) {
		if (start == test) {
			start.path = "";
		}
		if (null != test) {
			start.path = "/" + test.text + start.path;
			start.flags |= test.flags & 0x80;
			if (-6L != test.parentId) {
				buildPath(start, findParentEntry(test.parentId));
			}
		}
	}

	/**
	 * A non-empty remote value takes priority over the bundled raw resource. Any read or parse
	 * failure is logged and gives null.
	 */
	public Object loadConfigResource(final int resId,
									 final String remoteKey) {
		try {
			String stat = getRemoteStringOr(remoteKey, null);
			if (TextUtils.isEmpty(stat)) {
				final Resources res = ((BaseApplication) owner).getResources();
				final InputStream is = res.openRawResource(resId);
				stat = IOUtils.toString(is, Utils.UTF8);
				Utils.closeQuietly(is);
			}
			return ((Gson) data).fromJson(stat, GremoItem.class);
		} catch (final Exception e) {
			Utils.logError(e);
		}
		return null;
	}

}
