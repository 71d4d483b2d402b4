/*
 * Static helpers shared across the app: view visibility and tree search, clamping and bounded list
 * access, accessibility and overlay checks, clipboard writes, quiet close and run wrappers,
 * activity launches, colour shading and receiver registration. Several helpers catch exceptions
 * and pass them to logError instead of rethrowing. logError prints the trace and records it with
 * Firebase Crashlytics.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.List;

import app.common.Disposable;
import app.common.Task;
import elsaren.copyhistory.service.CopyService;

abstract public class Utils {

	public static void setVisible(View view, boolean isVisible) {
		view.setVisibility(visibilityFlag(isVisible));
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	public static boolean isVisible(View view) {
		return visibilityFlag(true) == view.getVisibility();
	}

	/**
	 * Hidden maps to GONE, not INVISIBLE, so a hidden view takes no layout space.
	 */
	public static int visibilityFlag(boolean isVisible) {
		return isVisible ? View.VISIBLE : View.GONE;
	}

	/**
	 * True for times within the 24 hours up to now, both ends included; future times give false.
	 */
	public static boolean isWithinLastDay(long time) {
		long now = System.currentTimeMillis();
		long day = 24 * 60 * 60 * 1000;
		return now - day <= time && time <= now;
	}

	public static int clamp(int i, int min, int max) {
		if(i < min) return min;
		if(i > max) return max;
		return i;
	}
	/**
	 * Negative or too-large positions return null instead of throwing.
	 */
	public static <T> T getItemAt(List<T> items, int position) {
		return position < 0 || items.size() <= position ? null : items.get(position);
	}

	/**
	 * Depth-first search: returns the view if it matches, otherwise the first match among its
	 * descendants in child order, or null.
	 */
	public static <T> T findViewOfType(View view, Class<T> clazz) {
		if(clazz.isInstance(view)) return (T) view;
		return view instanceof ViewGroup ? findViewOfType((ViewGroup) view, clazz) : null;
	}

	private static <T> T findViewOfType(ViewGroup parent, Class<T> clazz) {
		for(int i = 0; i<parent.getChildCount(); i++) {
			T child = findViewOfType(parent.getChildAt(i), clazz);
			if(child != null) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Splits the colon-separated enabled-services setting and compares each parsed component with
	 * target. A missing setting means not enabled, and an entry that does not parse is skipped.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context, ComponentName target) {
		String colonSep = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
		if(colonSep == null) return false;
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
		splitter.setString(colonSep);
		while(splitter.hasNext()) {
			ComponentName nextItem = ComponentName.unflattenFromString(splitter.next());
			if (nextItem != null && nextItem.equals(target)) {
				return true;
			}
		}
		return false;
	}
	public static boolean isCopyServiceEnabled(Context context) {
		return isAccessibilityServiceEnabled(context, new ComponentName(context, CopyService.class));
	}

	/**
	 * On API 28 and up, a null or empty value clears the clip. On older versions it sets an empty
	 * plain-text clip, because clearPrimaryClip arrived in API 28. Returns false only when the
	 * clipboard call throws.
	 */
	public static boolean copyToClipboard(ClipboardManager manager, CharSequence value) {
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.isEmpty(value)) {
				manager.clearPrimaryClip();
				return true;
			}
			manager.setPrimaryClip(ClipData.newPlainText("", value == null ? "" : value));
			return true;
		} catch(Exception ex) {
			Utils.logError(ex);
			return false;
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if(closeable == null) return;
		try {
			closeable.close();
		} catch(Exception ex) {
			Utils.logError(ex);
		}
	}

	/**
	 * Unlike the other quiet helpers, it lets exceptions from destroy propagate.
	 */
	public static void destroyQuietly(Disposable disposable) {
		if(disposable == null) return;
		disposable.destroy();
	}

	/**
	 * Catches Throwable, so Errors as well as exceptions are logged and swallowed.
	 */
	public static void runQuietly(Task runnable) {
		if(runnable == null) return;
		try {
			runnable.run();
		} catch(Throwable ex) {
			Utils.logError(ex);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. A missing package or
	 * class is logged rather than thrown.
	 */
	public static void launchActivity(Context context, String packageName, String className) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName(packageName, className);
			context.startActivity(intent);
		} catch(Exception ex) {
			Utils.logError(ex);
		}
	}
	/**
	 * Probes overlay permission by adding and then removing a zero-size view that takes no focus
	 * or touch. Any exception, including a denied permission, reports false.
	 */
	public static boolean canOverlay(Context context) {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			View view = new View(context);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					0, 0,
					overlayWindowType(false),
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSPARENT);
			view.setLayoutParams(params);
			wm.addView(view, params);
			wm.removeView(view);
			return true;
		} catch(Exception ignored) {
		}
		return false;
	}

	/**
	 * API 26 and up always use TYPE_APPLICATION_OVERLAY; older versions use SYSTEM_ALERT when
	 * compat is true, else SYSTEM_OVERLAY.
	 */
	public static int overlayWindowType(boolean compat) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		return compat ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
	}

	/**
	 * Calls collapsePanels through reflection on the statusbar service; any failure is only
	 * logged.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object service = context.getSystemService("statusbar");
			Class.forName("android.app.StatusBarManager")
					.getDeclaredMethod("collapsePanels").invoke(service);
		} catch(Exception ex) {
			Utils.logError(ex);
		}
	}

	/**
	 * Prints the trace first and then records it; a failure while recording is only printed.
	 */
	public static void logError(Throwable ex) {
		ex.printStackTrace();
		try {
			FirebaseCrashlytics.getInstance().recordException(ex);
		} catch(Exception ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * Adds shade to each RGB channel, clamps each to 0..255 and keeps alpha. For example,
	 * 0xFF2080F0 with shade 32 gives red 0x40, green 0xA0 and blue 0x110 clamped to 0xFF. A
	 * negative shade darkens.
	 */
	public static int shadeColor(int color, int shade) {
		int alpha = Color.alpha(color);
		int red = shade + Color.red(color);
		int green = shade + Color.green(color);
		int blue = shade + Color.blue(color);

		// fixing the range back to 0-255
		red = clamp(red, 0x00, 0xff);
		green = clamp(green, 0x00, 0xff);
		blue = clamp(blue, 0x00, 0xff);

		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * API 33 added the export flag for registerReceiver, and this code registers the receiver as
	 * exported so broadcasts from other apps can reach it.
	 */
	public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
		if(Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, null, handler);
		}
	}

	public static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Calls the listener on root and then on every descendant, depth-first, parents before
	 * children; a null root does nothing.
	 */
	public static void clickAll(View root, View.OnClickListener clickListener) {
		if(root == null) return;
		clickListener.onClick(root);
		if(root instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) root;
			for(int i = 0, n = parent.getChildCount(); i<n; i++) {
				clickAll(parent.getChildAt(i), clickListener);
			}
		}
	}
}
