/*
 * Drives the floating history window that CopyService shows over other apps. Each test starts the
 * service, puts texts on the clipboard with copy, opens the window from its compact button and
 * then acts on rows, the sizer, the title grip or the search field with clicks and synthetic touch
 * events. Checks read back the clipboard, the actions on the focused field, the window's layout
 * params and what was stored in config. The last test reads the display manager's listeners
 * through reflection to see which window still follows rotation.
 */
package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.display.DisplayManagerGlobal;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import elsaren.copyhistory.App;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.service.CopyService;
import overlay.DisplayRotationListener;

/** The floating history window over other apps. */
public class FloatWindowTest extends OverlayTest {
    @Test
    public void tapRowCopiesPastesAndMinimises() throws Exception {
        CopyService service = startService();
        // An empty focused field receives the paste that a row tap triggers.
        AccessibilityNodeInfo field = focusedField(service, "");
        copy(service, "Meeting at ten");
        copy(service, "Room 4B");
        FloatWindowView window = service.pasteDialog;
        // After the copies the window is attached, but only its compact button shows until tapped.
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
        // A row tap in the default mode copies the text, pastes it into the field, then minimises,
        // which hides the card.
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
        // Dragging to -2000 shrinks far below any allowed size, so the clamp must apply.
        window.sizerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, -2000, -2000, 0));
        window.sizerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, -2000, -2000, 0));
        idle(service);

        assertEquals(window.minSize, service.configService.winW);
        assertEquals(window.minSize, service.configService.winH);
        // Reading through ConfigService.getInstance for the current orientation shows the size was
        // stored, not only held in memory.
        assertEquals(window.minSize, ConfigService.getInstance(service.stateHolder, service.getResources().getConfiguration().orientation).winW);
    }

    /** Tap procedure "paste and close" without copy: the clipboard keeps its text, the window closes. */
    @Test
    public void tapProcedurePasteAndCloseWithoutCopy() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo field = focusedField(service, "");
        copy(service, "Meeting at ten");
        copy(service, "Room 4B");
        App app = (App) service.app;
        // Turns wtpCP and wtpMI off and wtpCL on, then saves, so the service picks them up on
        // reload.
        app.config.wtpCP = app.config.wtpMI = false;
        app.config.wtpCL = true;
        app.config.saveInstance();
        context().sendBroadcast(CopyService.createActionIntent(4));   // what the settings screen sends
        idle(service);
        FloatWindowView window = service.pasteDialog;
        tap(window.compactButton);
        idle(service);
        View row = row(window.view, "Meeting at ten");
        assertNotNull(texts(window.view).toString(), row);
        row.performClick();
        idle(service);

        // Without the copy step the clipboard keeps the last copied text, not the tapped row.
        assertEquals("Room 4B", app.getClipText().toString());
        assertTrue(shadowOf(field).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_PASTE));
        // The window is switched off in config and detached, not just minimised.
        assertFalse(service.configCommon.win.ena);
        assertFalse(window.attached);
    }

    /** The window's search: the typed text leaves only the matching rows. */
    @Test
    public void searchInWindowShowsOnlyMatches() throws Exception {
        CopyService service = startService();
        copy(service, "Meeting at ten");
        copy(service, "Room 4B");
        FloatWindowView window = service.pasteDialog;
        tap(window.compactButton);
        idle(service);
        window.searchButton.performClick();
        idle(service);
        // Setting the text is enough to filter the list; the idle lets the rows reload.
        window.toolEditText.setText("Room");
        idle(service);
        List<String> shown = texts(window.view);
        assertTrue(shown.toString(), shown.contains("Room 4B"));
        assertFalse(shown.toString(), shown.contains("Meeting at ten"));
    }

    /** Moving the open window: it follows the finger and the place is kept for this rotation. */
    @Test
    public void moveFollowsTheFingerAndIsSaved() throws Exception {
        CopyService service = startService();
        FloatWindowView window = service.pasteDialog;
        tap(window.compactButton);
        idle(service);
        int x = window.layoutParams.x, y = window.layoutParams.y;
        long t = SystemClock.uptimeMillis();
        window.windowView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));   // on the move grip of the title
        window.windowView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 205, 5, 0));   // past the touch slop: the drag starts here
        window.windowView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 195, 25, 0));
        window.windowView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 195, 25, 0));
        idle(service);

        // The drag counts from where it started past the slop, (205, 5); the move to (195, 25) is
        // -10 in x and +20 in y. Counting from the down point would give +190.
        assertEquals(x - 10, window.layoutParams.x);
        assertEquals(y + 20, window.layoutParams.y);
        // The place is packed into one long with y in the high 32 bits and x in the low ones,
        // under the key for the current rotation.
        assertEquals(((long) (y + 20) << 32) | (x - 10), window.state.positioner.store.getLong(window.state.positioner.currentKey(), 0));
    }

    /** A theme change replaces the window (settings left: action 4); the old one no longer follows the display. */
    @Test
    public void replacedWindowStopsFollowingTheDisplay() throws Exception {
        CopyService service = startService();
        FloatWindowView old = service.pasteDialog;
        ConfigCommon stored = ConfigCommon.getInstance(((App) service.app).pref0);   // as the settings screen saves it
        stored.theme = 1;
        stored.saveInstance();
        // Action 4 makes the service reload the saved config and, with the new theme, build a new
        // window.
        service.onCommand(CopyService.createActionIntent(4));
        idle(service);
        assertTrue(service.pasteDialog != old && service.pasteDialog.attached);
        // Each entry in the display manager's listener list wraps the registered listener in its
        // mListener field.
        List<?> delegates = ReflectionHelpers.getField(DisplayManagerGlobal.getInstance(), "mDisplayListeners");
        int oldOnes = 0, newOnes = 0;
        for (Object d : delegates) {
            Object l = ReflectionHelpers.getField(d, "mListener");
            if (l instanceof DisplayRotationListener && ((DisplayRotationListener) l).overlay == old) oldOnes++;
            if (l instanceof DisplayRotationListener && ((DisplayRotationListener) l).overlay == service.pasteDialog) newOnes++;
        }
        // The replaced window's rotation listener must be removed and the new window's registered
        // exactly once.
        assertEquals(0, oldOnes);
        assertEquals(1, newOnes);
    }
}
