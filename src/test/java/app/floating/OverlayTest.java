package app.floating;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Future;

import app.accessibility.WorkRunner;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.service.CopyService;

/** Base of the overlay tests: CopyService started as Android and the user starts it, the focused field. */
public abstract class OverlayTest extends AppTest {
    /** The user opens the app, enables the service and switches it on (id 1); a keyboard is up. */
    protected CopyService startService() throws Exception {
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services",
                new ComponentName(context(), CopyService.class).flattenToString());
        launch();
        CopyService service = Robolectric.buildService(CopyService.class).create().get();
        service.onServiceConnected();
        idle(service);
        service.onCommand(CopyService.createActionIntent(1));
        idle(service);
        AccessibilityWindowInfo ime = AccessibilityWindowInfo.obtain();
        shadowOf(ime).setType(AccessibilityWindowInfo.TYPE_INPUT_METHOD);
        shadowOf(service).setWindows(Collections.singletonList(ime));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOWS_CHANGED));
        idle(service);
        return service;
    }

    /** A focused text field of another app, the root of the active window. */
    protected static AccessibilityNodeInfo focusedField(CopyService service, String text) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName("com.example.notes");
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setPackageName("com.example.notes");
        field.setEditable(true);
        field.setFocused(true);
        field.setText(text);
        shadowOf(root).addChild(field);
        shadowOf(service).setRootInActiveWindow(root);
        return field;
    }

    protected void copy(CopyService service, String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("", text));
        idle(service);
    }

    protected ClipboardManager clipboard() {
        return (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Runs what the service posted and lets the lists load (WorkRunner's thread loads, the main looper shows the rows). */
    protected static void idle(CopyService service) {
        for (int i = 0; i < 3; i++) {
            shadowOf(((Handler) service.handlers.store).getLooper()).idle();
            ShadowLooper.idleMainLooper();
            Future<?> loaded = WorkRunner.executor.submit(() -> { });
            for (int j = 0; j < 10000 && !loaded.isDone(); j++) {
                ShadowLooper.idleMainLooper();
                try { Thread.sleep(2); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger down and up on the view, as the overlay's touch listeners get it. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The list row (child of a RecyclerView) that shows the text. */
    protected static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
