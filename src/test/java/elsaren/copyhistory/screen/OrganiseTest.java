/*
 * Exercises organising the main screen's tabs, folders and rows with the HistoryScreenTest steps.
 * Rows are selected by long-press and acted on with the bottom-bar delete and move buttons, and
 * the star icon favourites a row. Folders come from the add menu, tabs are deleted from their
 * long-press menu, and the settings toggles hide tabs. Most changes complete through queued work,
 * so tests call settle before counting cp rows by txt, pid and flg. favId, showTab and tab find
 * the favourite tab's row id and bring its page or tab view forward.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.history.list.DragCallback;
import app.info2.ItemAction;

import elsaren.copyhistory.R;

/** Delete, move, new folder, favourite/unfavourite, reorder, show/hide tabs from the main screen. */
public class OrganiseTest extends HistoryScreenTest {
    /** Long-presses the row showing text: select mode with that row checked. */
    protected static void select(MainActivity a, String text) {
        // row() climbs to the RecyclerView child, so the long-press lands on the row itself, not
        // on its inner TextView.
        row(a, text).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    protected long favId() {
        // The favourite tab is the row under pid -6 whose text is the localized favourite name.
        return app().getHistoryDatabase().longQuery("select id from cp where pid = -6 and txt = ?", context().getString(R.string.favorite));
    }

    @Test
    public void deleteSelectedRow() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        String text = a.getString(R.string.his_row_1);
        select(a, text);
        click(a.findViewById(R.id.bom_delete));
        // Delete only asks first; the shared selection-mode OK confirms it.
        click(a.mainTab.selectionMode.okButton);
        settle();
        assertEquals(0, count("txt = ?", text));
        assertFalse(texts(a.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void moveSelectedRowToFavouriteTab() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        String text = a.getString(R.string.his_row_2);
        select(a, text);
        click(a.findViewById(R.id.bom_move));
        ((android.widget.ListView) a.mainTab.tabSwitcher.content).performItemClick(null, 0, 0);
        settle();
        assertEquals(1, count("txt = ? and pid = ?", text, favId()));
        assertEquals(0, count("txt = ? and pid = 0", text));
    }

    @Test
    public void starCopiesIntoFavouritesAndUnstarRemoves() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        String text = a.getString(R.string.his_row_3);
        // The star icon is iv2. Confirming it copies the row into the favourite tab and sets bit 1
        // of flg on the history row.
        click(row(a, text).findViewById(R.id.iv2));
        click(a.mainTab.selectionMode.okButton);
        settle();
        assertEquals(1, count("txt = ? and pid = ?", text, favId()));
        assertEquals(1, count("txt = ? and pid = 0 and flg & 1 = 1", text));

        // Tapping the star of a starred row shows the shareHelper confirmation instead; confirming
        // it removes the favourite copy and clears bit 1.
        click(row(a, text).findViewById(R.id.iv2));
        assertTrue(a.mainTab.selectionMode.content == a.mainTab.shareHelper);
        click(a.mainTab.selectionMode.okButton);
        settle();
        assertEquals(0, count("txt = ? and pid = ?", text, favId()));
        assertEquals(1, count("txt = ? and pid = 0 and flg & 1 = 0", text));
    }

    /** Shows the tab whose row id is id, as a swipe to it does. */
    protected static void showTab(MainActivity a, long id) {
        a.mainTab.historyPager.selectPage(a.mainTab.historyPager.indexOfPage(id));
        ShadowLooper.idleMainLooper();
    }

    protected static View tab(MainActivity a, long id) {
        // Child 0 of the tab layout holds the tab views in page order, so the page index also
        // picks the tab view.
        return ((ViewGroup) a.mainTab.historyPager.tabLayout.getChildAt(0)).getChildAt(a.mainTab.historyPager.indexOfPage(id));
    }

    @Test
    public void newFolderThenDropSelectionOnItLeavesFolderInPlace() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        long fav = favId();
        showTab(a, fav);
        // Outside the history tab, row 1 of the add menu is the new-folder entry, as the label
        // test below shows.
        EditActivity e = openAdd(a, 1);
        e.popupHelper.titleInput.setText("Work");
        click(e.okButton);
        settle();
        long folder = id("Work");
        // The new folder is stored as a grp = 1 row directly under the favourite tab.
        assertEquals(1, count("id = ? and grp = 1 and pid = ?", folder, fav));

        String text = a.getString(R.string.fav_row_1);
        select(a, text);
        click(row(a, "Work"));
        // the drop of the dragged selection on the folder row (DragCallback) opens the move confirmation
        a.mainTab.moveHelper.targetId = folder;
        a.mainTab.moveHelper.targetName = "Work";
        // The move helper takes its target from targetId and targetName, so both are set before
        // show() opens the confirmation.
        a.mainTab.moveHelper.show();
        click(a.mainTab.selectionMode.okButton);
        settle();
        assertEquals(1, count("txt = ? and pid = ?", text, folder));
        // Only the selected row moves; the folder stays under the favourite tab.
        assertEquals(1, count("id = ? and pid = ?", folder, fav));
    }

    @Test
    public void addMenuOffersFoldersAndAppsOnlyOutsideTheHistoryTab() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        // On the history tab the add menu offers only a new text and sorting; the favourite tab
        // adds a new folder and apps between them.
        assertEquals(Arrays.asList(R.string.scr_new_text, R.string.sort_list), labels(a));
        showTab(a, favId());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        assertEquals(Arrays.asList(R.string.scr_new_text, R.string.ctx_new_folder, R.string.scr_apps, R.string.sort_list), labels(a));
    }

    private static List<Integer> labels(MainActivity a) {
        List<Integer> out = new ArrayList<>();
        for (ItemAction action : a.mainTab.itemMenuHelper.items) out.add(action.code);
        return out;
    }

    @Test
    public void dragReordersFavouriteRows() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        long fav = favId();
        showTab(a, fav);
        View first = row(a, a.getString(R.string.fav_row_1));
        RecyclerView rv = (RecyclerView) first.getParent();
        BaseHistoryList list = a.mainTab.historyPager.getCurrentPage().page;
        // Moving fav_row_1 onto fav_row_3's holder shifts it to third place in the list and stores
        // the new order; onMove reports true when it accepts.
        assertTrue(new DragCallback(list).onMove(rv, rv.getChildViewHolder(first), rv.getChildViewHolder(row(a, a.getString(R.string.fav_row_3)))));

        StringBuilder sql = new StringBuilder("select txt from cp where pid = ? order by ");
        // appendOrderBy builds the ORDER BY from the list's treeData, so the stored order can be
        // compared with the shown one.
        HistoryDatabase.appendOrderBy(sql, list.treeData);
        List<String> stored = new ArrayList<>();
        try (Cursor c = app().getHistoryDatabase().db.rawQuery(sql.toString(), new String[]{String.valueOf(fav)})) {
            while (c.moveToNext()) stored.add(c.getString(0));
        }
        List<String> shown = new ArrayList<>();
        for (HistoryItem item : list.items) shown.add(item.text);
        assertEquals(a.getString(R.string.fav_row_1), shown.get(2));
        // The database order after the drag must equal the list's order, with fav_row_1 now at
        // index 2.
        assertEquals(shown, stored);
    }

    @Test
    public void deleteTabRemovesItsFoldersAndRows() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        long fav = favId();
        showTab(a, fav);
        EditActivity e = openAdd(a, 1);
        e.popupHelper.titleInput.setText("Sub");
        click(e.okButton);
        long sub = id("Sub");
        // A row inside the subfolder checks that deleting the tab also reaches nested rows.
        app().getHistoryDatabase().insertSimple("deep row", sub);

        tab(a, fav).performLongClick();
        ShadowLooper.idleMainLooper();
        menu(a, 3); // edit, sort, sort tabs, delete
        click(a.mainTab.selectionMode.okButton);
        // A count of zero for ids and parents of both the tab and the subfolder shows the tab, its
        // folder and both levels of rows are gone.
        assertEquals(0, count("id in (?, ?) or pid in (?, ?)", fav, sub, fav, sub));
        // indexOfPage returns -1 once no page has that id.
        assertEquals(-1, a.mainTab.historyPager.indexOfPage(fav));
    }

    @Test
    public void hideHistoryTabInSettings() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        click(a.findViewById(R.id.tab_visible));
        Dialog d = ShadowDialog.getLatestDialog();
        // Turning off tabAll in the tab-visibility dialog sets the row with id -3 under pid -2 and
        // removes that page from the pager.
        click(d.findViewById(R.id.tabAll));
        d.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(app().config.tabAll);
        assertEquals(1, count("id = -3 and pid = -2"));
        assertEquals(-1, a.mainTab.historyPager.indexOfPage(-3L));
    }

    @Test
    public void moveFolderOntoTabWithSameNamedFolderMergesThem() throws Exception {
        HistoryDatabase db = app().getHistoryDatabase();
        long fav = favId();
        // "Other" is a second tab under pid -6, like the favourite tab, and each tab gets a folder
        // named "Box" holding "same" and one other row.
        long other = db.insertOrUpdate("Other", null, 1, 0, -6L, null, null, null, null);
        long box = db.insertOrUpdate("Box", null, 1, 0, fav, null, null, null, null);
        db.insertSimple("a", box);
        db.insertSimple("same", box);
        long otherBox = db.insertOrUpdate("Box", null, 1, 0, other, null, null, null, null);
        db.insertSimple("b", otherBox);
        db.insertSimple("same", otherBox);
        MainActivity a = (MainActivity) launch().get();
        showTab(a, fav);
        select(a, "Box");
        click(a.findViewById(R.id.bom_move));
        int pos = -1;
        // listItems gives the tabs in the order the switcher shows them, so the loop finds the
        // position of "Other".
        List<HistoryItem> tabs = a.mainTab.listItems(a.mainTab.currentPage(), false);
        for (int i = 0; i < tabs.size(); i++) if (tabs.get(i).id == other) pos = i;
        ((android.widget.ListView) a.mainTab.tabSwitcher.content).performItemClick(null, pos, pos);
        settle();
        // Moving "Box" onto a tab that already has a "Box" merges the two: the source folder is
        // deleted and its rows join the target. "a" and "same" plus "b" and "same" leave three
        // rows, with "same" stored once.
        assertEquals(0, count("id = ?", box));
        assertEquals(1, count("pid = ? and txt = 'Box'", other));
        assertEquals(3, count("pid = ?", otherBox));
        assertEquals(1, count("pid = ? and txt = 'same'", otherBox));
    }

    @Test
    public void deletingTheFavouriteCopyClearsTheHistoryStar() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        String text = a.getString(R.string.his_row_3);
        click(row(a, text).findViewById(R.id.iv2));
        click(a.mainTab.selectionMode.okButton);
        settle();
        // After starring, the history row carries bit 1. Deleting its copy from the favourite tab
        // must clear that bit again.
        assertEquals(1, count("txt = ? and pid = 0 and flg & 1 = 1", text));
        long fav = favId();
        showTab(a, fav);
        select(a, text);
        click(a.findViewById(R.id.bom_delete));
        click(a.mainTab.selectionMode.okButton);
        settle();
        assertEquals(0, count("txt = ? and pid = ?", text, fav));
        assertEquals(1, count("txt = ? and pid = 0 and flg & 1 = 0", text));
    }
}
