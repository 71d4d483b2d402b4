/*
 * Drives the editor screen from the main activity using the shared steps in HistoryScreenTest.
 * Each test launches MainActivity, opens an EditActivity from the add or item menu, fills its
 * EditScreen fields and taps OK. It then checks the cp table, the pager's tabs or the visible
 * rows. The refusal cases check that the editor stays open and that the row count does not change.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.copyhistory.db.HistoryItem;
import app.info2.EditScreen;
import app.model.ClipKind;
import app.model.SettingKind;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;

/** Add a new text and edit an item through the main screen's editor (the full-screen one by default). */
public class EditItemTest extends HistoryScreenTest {
    @Test
    public void addNewTextFromToolbar() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        int tabs = a.mainTab.historyPager.pages.size();
        // Row 0 of the add menu is the new-text entry; OrganiseTest's label lists show it first on
        // every tab.
        EditActivity e = openAdd(a, 0);
        // titleInput feeds the txt column and textInput the lbl column, as the count below checks.
        e.popupHelper.titleInput.setText("organise new text");
        e.popupHelper.textInput.setText("my label");
        click(e.okButton);
        // settle runs queued WorkRunner work and the main-thread results before the database and
        // the list are read.
        settle();
        assertTrue(e.isFinishing());
        // The text is added from the first tab, so the new row is expected with pid 0.
        assertEquals(1, count("txt = ? and lbl = ? and pid = 0", "organise new text", "my label"));
        // Adding a text must not add a tab, so the page count stays what it was at launch.
        assertEquals(tabs, a.mainTab.historyPager.pages.size());
        assertNotNull(row(a, "organise new text"));
    }

    @Test
    public void renameTabFromItsMenu() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        long fav = id(a.getString(R.string.favorite));
        int index = a.mainTab.historyPager.indexOfPage(fav);
        ((ViewGroup) a.mainTab.historyPager.tabLayout.getChildAt(0)).getChildAt(index).performLongClick();
        ShadowLooper.idleMainLooper();
        EditActivity e = pickMenu(a, 0); // edit, sort, sort tabs, delete
        e.popupHelper.titleInput.setText("Keep");
        click(e.okButton);
        // Both the stored row and the pager's title are checked, so the save has to reach the
        // database and refresh the visible tab name.
        assertEquals("Keep", app().getHistoryDatabase().findById(fav).text);
        assertEquals("Keep", a.mainTab.historyPager.getPageTitle(index).toString());
    }

    @Test
    public void editRowTextColourCategoryAndLock() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        String seeded = a.getString(R.string.his_row_1);
        long id = id(seeded);
        click(row(a, seeded));
        EditActivity e = pickMenu(a, 2); // copy, share, edit
        EditScreen es = e.popupHelper;
        assertEquals(seeded, es.titleInput.getText().toString());
        es.titleInput.setText("edited text");
        click(es.colorButton);
        // Colour grid position 2 is expected to store ThemeColors.colors[2] in the item's order
        // field, as checked below.
        es.gridView.performItemClick(null, 2, 2);
        click(es.typeButton);
        // Type grid position 3 is expected to store ClipKind.values()[3].code in category.
        es.gridView.performItemClick(null, 3, 3);
        click(es.menuButton);
        // The lock cell's position is looked up in kinds rather than fixed, so it follows whatever
        // order the setting grid uses.
        int lock = es.kinds.indexOf(SettingKind.LOCK);
        es.gridView.performItemClick(null, lock, lock);
        // Back leaves the setting grid before OK, so the save sees the colour, type and lock
        // chosen above.
        click(es.backButton);
        click(e.okButton);

        assertTrue(e.isFinishing());
        HistoryItem saved = app().getHistoryDatabase().findById(id);
        assertEquals("edited text", saved.text);
        assertEquals(ThemeColors.colors[2], saved.order);
        assertEquals(ClipKind.values()[3].code, saved.category);
        assertTrue(saved.isLocked());
    }

    @Test
    public void fullScreenSwitchesToPopupEditorWhichSaves() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        EditActivity e = openAdd(a, 0);
        e.popupHelper.titleInput.setText("via popup");
        click(e.popupHelper.menuButton);
        int screen = e.popupHelper.kinds.indexOf(SettingKind.SCREEN);
        // Choosing SCREEN turns editFull off, finishes the full-screen editor and shows the popup
        // editor as a dialog on the main activity.
        e.popupHelper.gridView.performItemClick(null, screen, screen);
        ShadowLooper.idleMainLooper();
        assertTrue(e.isFinishing());
        assertFalse(app().config.editFull());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The popup's EditScreen is reached through pageBinder.target; its title must still hold
        // the text typed in the full-screen editor.
        EditScreen popup = (EditScreen) a.mainTab.pageBinder.target;
        assertEquals("via popup", popup.titleInput.getText().toString());
        // The popup editor is confirmed through the shared selection-mode OK button, not an OK
        // button of the editor activity.
        click(a.mainTab.selectionMode.okButton);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count("txt = ? and pid = 0", "via popup"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        // The where clause "1" is true for every row, so this counts the whole cp table.
        long before = count("1");
        EditActivity e = openAdd(a, 0);
        e.popupHelper.titleInput.setText("");
        click(e.okButton);
        // An empty text keeps the editor open, shows the input prompt as a toast and leaves the
        // table size unchanged.
        assertFalse(e.isFinishing());
        assertEquals(a.getString(R.string.plz_input_text), ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("1"));
    }

    @Test
    public void atStorageLimitOpensDataLimitInsteadOfWriting() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        // Fills cp with plain rows until it holds maxLimit rows. For example, with 10 rows and a
        // limit of 100, n runs from 10 to 99 and inserts 90 rows.
        for (long n = count("1"); n < app().maxLimit; n++) app().getHistoryDatabase().insertSimple("fill " + n, 0);
        long before = count("1");
        EditActivity e = openAdd(a, 0);
        e.popupHelper.titleInput.setText("one too many");
        click(e.okButton);
        assertFalse(e.isFinishing());
        // At the limit, OK starts DataLimitActivity from the application, and neither the count
        // nor a row with the new text changes.
        assertEquals(DataLimitActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, count("1"));
        assertEquals(0, count("txt = ?", "one too many"));
    }
}
