package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;

import elsaren.copyhistory.App;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.service.CopyService;

/** J9: the floating history window over other apps. */
public class FloatWindowTest extends OverlayTest {
    @Test
    public void tapRowCopiesPastesAndMinimises() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo field = focusedField(service, "");
        copy(service, "Meeting at ten");
        copy(service, "Room 4B");
        FloatWindowView window = service.pasteDialog;
        assertTrue(window.attached);
        tap(window.compactButton);
        idle(service);
        assertEquals(View.VISIBLE, window.cardView.getVisibility());

        View row = row(window.view, "Meeting at ten");
        assertNotNull(texts(window.view).toString(), row);
        row.performClick();
        idle(service);

        assertEquals("Meeting at ten", ((App) service.app).getClipText().toString());
        assertTrue(shadowOf(field).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_PASTE));
        assertTrue(service.configCommon.win.min);
        assertEquals(View.GONE, window.cardView.getVisibility());
    }

    /** Dragging the sizer far inwards: the size stops at the minimum and is kept in ConfigService. */
    @Test
    public void resizeClampsAndSaves() throws Exception {
        CopyService service = startService();
        FloatWindowView window = service.pasteDialog;
        tap(window.compactButton);
        idle(service);
        long t = SystemClock.uptimeMillis();
        window.sizerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        window.sizerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        window.sizerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, -2000, -2000, 0));
        window.sizerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, -2000, -2000, 0));
        idle(service);

        assertEquals(window.minSize, service.configService.winW);
        assertEquals(window.minSize, service.configService.winH);
        assertEquals(window.minSize, ConfigService.getInstance(service.stateHolder, service.getResources().getConfiguration().orientation).winW);
    }
}
