/*
 * Checks how MainActivity handles text handed to it by other apps, and TransResultActivity's
 * companion flow. processText launches the screen with an ACTION_PROCESS_TEXT intent and settles.
 * choices and find then locate the ListView inside the dialog's window so a row can be tapped by
 * position. Results are read back through Robolectric shadows: the result code and intent, the
 * next started activity, or rows counted in the history database. The two TransResultActivity
 * tests differ only in whether the companion package is installed in the shadow package manager.
 */
package elsaren.copyhistory.screen;

import static elsaren.copyhistory.screen.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.copyhistory.db.HistoryDatabase;
import app.history.list.BaseHistoryList;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;

/** Text from other apps: process text (add to favourites, replace), keyboard intercept, TransResultActivity. */
public class ProcessTextTest extends AppTest {
    /**
     * readOnly fills EXTRA_PROCESS_TEXT_READONLY; the tests below expect two choices for editable
     * text and one for read-only text.
     */
    private MainActivity processText(String text, boolean readOnly) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setClass(context(), MainActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text).putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly);
        MainActivity a = (MainActivity) launch(intent).get();
        settle();
        return a;
    }

    /** The list of the dialog that asks what to do with the text. */
    private static ListView choices(MainActivity a) {
        // Fails at once if no dialog is showing, instead of searching a hidden window and getting
        // null.
        assertTrue(a.listDialog.dialog.isShowing());
        return find(a.listDialog.dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first, pre-order search that returns the first ListView found, or null; a view that is
     * not a ViewGroup ends the loop before its first pass.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void replaceSelectedTextReturnsTheTappedItem() throws Exception {
        MainActivity a = processText("teh", false);
        ListView list = choices(a);
        assertEquals(2, list.getCount());
        // Editable text offers two choices and position 1 is the second; the listener gets a null
        // view with position and id 1.
        list.performItemClick(null, 1, 1);
        settle();
        HistoryController c = a.mainTab;
        assertTrue(c.processTextMode);
        assertEquals(-1, c.historyPager.indexOfPage(-4L));
        assertEquals(2, a.menuMode);
        assertEquals(View.GONE, a.onOffArea.getVisibility());

        // The page is captured before the click so the expected text comes from the same first row
        // that is tapped.
        BaseHistoryList rows = c.currentPage();
        String text = rows.items.get(0).text;
        holder(rows, 0).itemView.performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        // The tapped row's text goes back under EXTRA_PROCESS_TEXT, the key a calling app reads
        // for the replacement.
        assertEquals(text, sa.getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void addToFavouritesSavesTheTextInTheTab() throws Exception {
        MainActivity a = processText("buy milk", true);
        ListView list = choices(a);
        // Read-only text leaves one choice, so position 0 is the only row to tap.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Robolectric records the editor intent but does not run it, so the test launches it
        // itself.
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        EditActivity e = (EditActivity) launch(editor).get();
        e.okButton.performClick();
        settle();
        // The id of the page at index 1 is the pid that the saved row must carry.
        long fav = a.mainTab.historyPager.getPageInfo(1).id;
        // A count of exactly 1 shows the text was saved once and under that tab.
        assertEquals(1, app().getHistoryDatabase().countQuery("select count(*) from cp where txt = ? and pid = ?", "buy milk", fav));
    }

    @Test
    public void addToFavouritesAsksForTheTabWhenThereAreSeveral() throws Exception {
        HistoryDatabase db = app().getHistoryDatabase();
        // A second tab makes the choice ambiguous, so the controller shows replaceDialog in
        // selectionMode instead of opening the editor.
        long notes = db.insertOrUpdate("Notes", null, 1, 0, -6L, null, null, null, null);
        MainActivity a = processText("call mum", false);
        choices(a).performItemClick(null, 0, 0);
        HistoryController c = a.mainTab;
        assertSame(c.replaceDialog, c.selectionMode.content);
        assertEquals("call mum", c.pendingText);
        ListView tabs = find(c.replaceDialog.view);
        // The row is found by title because tab order is not assumed; it stays -1 when missing,
        // which the next assert catches.
        int notesRow = -1;
        for (int i = 0; i < tabs.getCount(); i++)
            if ("Notes".equals(tabs.getItemAtPosition(i))) notesRow = i;
        assertTrue(notesRow >= 0);
        tabs.performItemClick(null, notesRow, notesRow);
        assertEquals(notes, app().editItem.parentId);
        assertEquals("call mum", app().editItem.text);
    }

    @Test
    public void keyboardInterceptReturnsTheTappedItem() throws Exception {
        // A custom intercept action, not ACTION_PROCESS_TEXT, puts the controller in replaceMode.
        Intent intent = new Intent("com.example.android.simeji.ACTION_INTERCEPT").setClass(context(), MainActivity.class);
        MainActivity a = (MainActivity) launch(intent).get();
        settle();
        HistoryController c = a.mainTab;
        assertTrue(c.replaceMode);
        assertEquals(context().getString(R.string.title_simeji), a.titleText.getText().toString());
        BaseHistoryList rows = c.currentPage();
        // Row 1 rather than row 0 shows the returned text belongs to the tapped row; it comes back
        // under "replace_key".
        holder(rows, 1).itemView.performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals(rows.items.get(1).text, sa.getResultIntent().getStringExtra("replace_key"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void transResultStartsTheCompanionAndAddsTheContactsTab() throws Exception {
        // An installed PackageInfo with this package name makes the app find the companion.
        PackageInfo info = new PackageInfo();
        info.packageName = "elsaren.exphonebook";
        shadowOf(context().getPackageManager()).installPackage(info);
        MainActivity a = (MainActivity) launch().get();
        settle();
        Intent open = a.mainTab.makeIntent(TransResultActivity.class, TransResultActivitySvc.class).putExtra("ex", 1);
        TransResultActivity t = (TransResultActivity) launch(open).get();
        // The companion is started for a result with request code 3, and the screen stays open to
        // wait for it.
        ShadowActivity.IntentForResult companion = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(3, companion.requestCode);
        assertEquals("elsaren.exphonebook", companion.intent.getComponent().getPackageName());
        assertFalse(t.isFinishing());

        // Handing RESULT_OK back sets config.tabCon, adds a history entry and then finishes the
        // screen.
        shadowOf(t).receiveResult(companion.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(app().config.tabCon);
        assertTrue(a.mainTab.hasHistoryEntry());
        assertTrue(t.isFinishing());
    }

    @Test
    public void transResultWithoutTheCompanionOpensTheStoreAndClosesOnReturn() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        settle();
        Intent open = a.mainTab.makeIntent(TransResultActivity.class, TransResultActivitySvc.class).putExtra("ex", 1);
        ActivityController<? extends Activity> tc = launch(open);
        TransResultActivity t = (TransResultActivity) tc.get();
        // Without the companion, a VIEW intent is started from the application context.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        assertFalse(t.isFinishing());
        // A pause and resume stands in for the user coming back from the store, and on that resume
        // the screen finishes.
        tc.pause().resume();
        settle();
        assertTrue(t.isFinishing());
    }
}
