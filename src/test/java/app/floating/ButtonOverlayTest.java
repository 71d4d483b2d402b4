/*
 * Tests the floating button bar and its editor. press opens the minimised bar when needed and taps
 * the visible button whose DataButton tag has the function's tap code, after which the test reads
 * the actions the focused field's shadow recorded, through last for those with arguments. One test
 * edits a button in CustomButtonActivity and checks both the stored config and the bar; another
 * drags the minimised bar off screen and checks where it lands.
 */
package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.model.ButtonFunction;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.screen.CustomButtonActivity;
import elsaren.copyhistory.service.CopyService;

/** The floating text-editing buttons and their editor. */
public class ButtonOverlayTest extends OverlayTest {
    /** Opens the bar (taps the minimised button) and taps the button bound to the function. */
    private static void press(CopyService service, ButtonFunction f) {
        ButtonOverlay buttons = service.buttonWindow;
        // The buttons are only reachable while the bar is open; the minimised button opens it.
        if (buttons.buttonLayout.getVisibility() != View.VISIBLE) {
            tap(buttons.miniButton);
            idle(service);
        }
        for (int i = 0; i < buttons.buttonLayout.getChildCount(); i++) {
            View b = buttons.buttonLayout.getChildAt(i);
            // Matching by tap code rather than position keeps the helper working when buttons are
            // reordered; hidden buttons are skipped.
            if (b.getVisibility() == View.VISIBLE && ((DataButton) b.getTag()).tap == f.code) {
                tap(b);
                idle(service);
                return;
            }
        }
        throw new AssertionError("no button " + f);
    }

    private static Pair<Integer, Bundle> last(AccessibilityNodeInfo field) {
        // Returns the most recent action; with no recorded action the index is -1 and the lookup
        // fails.
        List<Pair<Integer, Bundle>> done = shadowOf(field).getPerformedActionsWithArgs();
        return done.get(done.size() - 1);
    }

    @Test
    public void buttonsActOnFocusedField() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo field = focusedField(service, "hello world");

        press(service, ButtonFunction.COPY);
        // Copy is the first action performed on the field.
        assertEquals(AccessibilityNodeInfo.ACTION_COPY, (int) shadowOf(field).getPerformedActions().get(0));
        press(service, ButtonFunction.SELECT_ALL);
        Pair<Integer, Bundle> sel = last(field);
        assertEquals(AccessibilityNodeInfo.ACTION_SET_SELECTION, (int) sel.first);
        // Select all ends the selection at 11, the length of "hello world".
        assertEquals(11, sel.second.getInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT));
        press(service, ButtonFunction.CARET_R_S);
        Pair<Integer, Bundle> move = last(field);
        // CARET_R_S moves one character to the right while extending the selection.
        assertEquals(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, (int) move.first);
        assertEquals(AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, move.second.getInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT));
        assertTrue(move.second.getBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN));
    }

    /** Select all on a fully selected field collapses the selection instead. */
    @Test
    public void selectAllTwiceClearsSelection() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo field = focusedField(service, "hello");
        // The whole of "hello" (0 to 5) is selected before select all is pressed.
        field.setTextSelection(0, 5);
        press(service, ButtonFunction.SELECT_ALL);
        Bundle args = last(field).second;
        // A second select all moves the selection end to 0 and does not extend, so the selection
        // collapses.
        assertEquals(0, args.getInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT));
        assertFalse(args.getBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN));
    }

    /** A field that refuses the copy action: the selected part goes to the clipboard directly. */
    @Test
    public void copyFallsBackToClipboard() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo field = focusedField(service, "hello world");
        field.setTextSelection(6, 11);
        // The listener returns false only for copy, so the field refuses that action and accepts
        // the rest.
        shadowOf(field).setOnPerformActionListener((action, arguments) -> action != AccessibilityNodeInfo.ACTION_COPY);
        press(service, ButtonFunction.COPY);
        // The selection 6 to 11 of "hello world" is "world", which lands on the clipboard.
        assertEquals("world", ((App) service.app).getClipText().toString());
        // After the fallback copy the selection starts at 11, the end of the copied part.
        assertEquals(11, last(field).second.getInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT));
    }

    /** The user sets the first button's tap to Paste in the editor; the bar follows. */
    @Test
    public void editorChangesButtonOnBar() throws Exception {
        CopyService service = startService();
        Activity editor = launch(new Intent(context(), CustomButtonActivity.class)).get();
        RecyclerView list = editor.findViewById(R.id.rv);
        // Tapping the first row's text area opens the button's edit dialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_area).performClick();
        idle(service);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.item_tap).performClick();
        idle(service);
        ListView functions = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The function is chosen at its enum ordinal, so the list must show the functions in enum
        // order.
        functions.performItemClick(null, ButtonFunction.PASTE.ordinal(), 0);
        idle(service);

        // The change must reach both the stored config and the button shown on the bar.
        assertEquals(ButtonFunction.PASTE.code, ((App) service.app).config.bsn.get(0).tap);
        assertEquals(ButtonFunction.PASTE.code, ((DataButton) service.buttonWindow.buttonLayout.getChildAt(0).getTag()).tap);
    }

    /** The minimised bar dragged far off the screen: the next layout puts it back inside, at the edge. */
    @Test
    public void barDraggedOffScreenIsClampedInside() throws Exception {
        CopyService service = startService();
        ButtonOverlay buttons = service.buttonWindow;
        View mini = buttons.miniButton;
        long t = SystemClock.uptimeMillis();
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        // The move to 9000, 9000 takes the bar far past any screen edge.
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 9000, 9000, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 9000, 9000, 0));
        idle(service);
        // Clamped to the right edge, x is the screen width minus the bar's width: for instance,
        // 1080 pixels and a 100-pixel view give 980.
        assertEquals(service.screenMetrics.widthPixels - buttons.view.getWidth(), buttons.layoutParams.x);
        assertEquals(service.screenMetrics.heightPixels - buttons.view.getHeight(), buttons.layoutParams.y);
    }
}
