/*
 * Checks the screen-text feature from the accessibility read to the saved rows. A fake window root
 * with positioned text nodes is given to the service, and action 12 makes it read them; since the
 * reading runs off the main thread, nextStarted polls for the activity it starts. One test goes on
 * to the list screen, picks a folder and one row, and saves. The other taps texts on the screen
 * itself, copies one into the clipboard and history, and hides another.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.copyhistory.db.HistoryItem;
import app.floating.OverlayTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ScreenTextActivity;
import elsaren.copyhistory.screen.ScreenTextListActivity;
import elsaren.copyhistory.service.CopyService;

/** The texts on screen, read by the service, shown, and the chosen ones saved. */
public class ScreenTextTest extends OverlayTest {
    /**
     * Each node is 200 by 40 in its parent and sits on screen at x 10 from the given top: top 60
     * gives (10, 60, 210, 100), so the two nodes of a test, at tops 60 and 120, do not overlap.
     */
    private static AccessibilityNodeInfo textNode(String text, int top) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setText(text);
        n.setBoundsInParent(new Rect(0, 0, 200, 40));
        n.setBoundsInScreen(new Rect(10, top, 210, top + 40));
        return n;
    }

    /** Waits for the started activity: the reading runs on an AsyncTask. */
    private Intent nextStarted(CopyService service) throws Exception {
        // At most 300 rounds with a 100 ms sleep each, about 30 seconds, before the test fails.
        for (int i = 0; i < 300; i++) {
            idle(service);
            // Started activities are recorded on the application's shadow, so the service's start
            // is seen here and the intent is then launched by hand.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null.
     */
    private static ListView listIn(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void screenTextsChosenAreSavedIntoFolder() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName("com.example.mail");
        shadowOf(root).addChild(textNode("Invoice 2041", 60));
        shadowOf(root).addChild(textNode("Due Friday", 120));
        shadowOf(service).setRootInActiveWindow(root);

        // Action 12 makes the service read the active window's texts and, when done, start the
        // screen-text activity.
        service.onCommand(CopyService.createActionIntent(12));
        Activity screen = launch(nextStarted(service)).get();
        List<String> shown = texts(screen.findViewById(R.id.root));
        assertTrue(shown.toString(), shown.contains("Invoice 2041") && shown.contains("Due Friday"));

        // The list button starts ScreenTextListActivity, again through the service, so it is
        // waited for the same way.
        screen.findViewById(R.id.list).performClick();
        ScreenTextListActivity list = (ScreenTextListActivity) launch(nextStarted(service)).get();
        list.findViewById(R.id.multi).performClick();
        // With multi-select on, dest opens the folder dialog searched below.
        list.findViewById(R.id.dest).performClick();
        idle(service);
        // The first item whose id is not -3 becomes the target folder.
        HistoryItem folder = null;
        for (HistoryItem h : list.items) if (folder == null && h.id != -3L) folder = h; // a tab, not the history
        assertNotNull(folder);
        ListView folders = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The folder is clicked at its index in list.items, so this relies on the dialog listing
        // the same items in the same order.
        folders.performItemClick(null, list.items.indexOf(folder), 0);
        // Row 1 is the second text, which the assertions below expect to be saved while the first
        // is not.
        list.listView.performItemClick(null, 1, 0);
        list.findViewById(R.id.save).performClick();
        idle(service);

        List<String> saved = new ArrayList<>();
        // Reads every row whose pid is the chosen folder's id.
        app().getHistoryDatabase().queryRecords(h -> saved.add(h.text), "SELECT * FROM cp where pid = ?", folder.id);
        assertTrue(saved.toString(), saved.contains("Due Friday"));
        assertTrue(saved.toString(), !saved.contains("Invoice 2041"));
    }

    private static TextView shownText(ScreenTextActivity screen, String text) {
        // Each child of screen.l is taken to be a TextView; null means the text is no longer
        // shown.
        for (int i = 0; i < screen.l.getChildCount(); i++) {
            TextView tv = (TextView) screen.l.getChildAt(i);
            if (text.contentEquals(tv.getText())) return tv;
        }
        return null;
    }

    /** A tap on the text; Robolectric's activity keeps no focus of its own, so it is handed the window's. */
    private static void tapText(ScreenTextActivity screen, String text) {
        tap(shownText(screen, text));
        // The tap itself must focus the text view.
        assertTrue(shownText(screen, text).isFocused());
        shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
    }

    @Test
    public void tappedTextIsCopiedIntoHistoryOrHidden() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName("com.example.bank");
        shadowOf(root).addChild(textNode("IBAN DE44 5001 0517", 60));
        shadowOf(root).addChild(textNode("Amount 120.50 EUR", 120));
        shadowOf(service).setRootInActiveWindow(root);
        service.onCommand(CopyService.createActionIntent(12));
        ScreenTextActivity screen = (ScreenTextActivity) launch(nextStarted(service)).get();

        tapText(screen, "Amount 120.50 EUR");
        // Copy acts on the focused text: the clipboard gets it and the history gets exactly one
        // row with it.
        screen.findViewById(R.id.copy).performClick();
        idle(service);
        assertEquals("Amount 120.50 EUR", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        List<String> saved = new ArrayList<>();
        app().getHistoryDatabase().queryRecords(h -> saved.add(h.text), "SELECT * FROM cp where txt = ?", "Amount 120.50 EUR");
        assertEquals(1, saved.size());

        tapText(screen, "IBAN DE44 5001 0517");
        screen.findViewById(R.id.hide).performClick();
        // Hide removes only the focused text; the other text stays shown.
        assertEquals(null, shownText(screen, "IBAN DE44 5001 0517"));
        assertFalse(shownText(screen, "Amount 120.50 EUR") == null);
    }
}
