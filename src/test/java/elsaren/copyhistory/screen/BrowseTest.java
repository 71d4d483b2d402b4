/*
 * Walks through browsing the history on the main screen with rows seeded into the database. It
 * covers a folder inside the favorites tab and going back, nested folders, search, the sort dialog
 * and its keys, and multi-select with select-all and cancel. The static helpers settle, rows,
 * holder and tap are shared with CopyItemTest. settle joins WorkRunner's executor with the main
 * looper, so loaded rows are on screen before a test reads them.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import app.accessibility.WorkRunner;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.history.list.HistoryViewHolder;
import app.info2.SortPage;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;

/** Browse the history from the main screen: tabs, folders, search, sort, multi-select. */
public class BrowseTest extends AppTest {
    private MainActivity main() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        settle();
        return a;
    }

    /** Lets the list loaders finish: WorkRunner's thread loads, the main looper shows the rows. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            // An empty task serves as a marker: once it is done, the executor has reached it. The
            // main looper keeps running meanwhile, so results posted back there are handled; three
            // rounds cover loads that start further loads.
            Future<?> done = WorkRunner.executor.submit(() -> { });
            while (!done.isDone()) {
                ShadowLooper.idleMainLooper();
                // A short sleep gives the executor's thread time, instead of spinning.
                Thread.sleep(2);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static List<String> rows(BaseHistoryList list) {
        List<String> out = new ArrayList<>();
        for (HistoryItem item : list.items) out.add(item.text);
        return out;
    }

    /** The row's views, laid out as on a 1080x1920 screen. */
    static HistoryViewHolder holder(BaseHistoryList list, int pos) {
        RecyclerView rv = list.recycler;
        // Without a measure and layout pass the RecyclerView has bound no holders, and the lookup
        // by position would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (HistoryViewHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    static void tap(BaseHistoryList list, String text) {
        // The text must be a loaded row; otherwise indexOf gives -1 and no holder is found.
        holder(list, rows(list).indexOf(text)).itemView.performClick();
    }

    private static void back(MainActivity a) throws Exception {
        // A full key press, down then up, as the system delivers it; settle lets the page that
        // back shows finish loading.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void browseTabsFoldersSearchSortAndSelect() throws Exception {
        MainActivity a = main();
        HistoryController c = a.mainTab;
        HistoryDatabase db = app().getHistoryDatabase();
        // Page 1 of the pager is the favorites tab, and its id becomes the folder's parent.
        long fav = c.historyPager.getPageInfo(1).id;
        // Inserted with 1 as the third argument, like the other folders in these tests; tapping it
        // below opens mode 3 with its one child.
        long folder = db.insertOrUpdate("Recipes", null, 1, 0, fav, null, null, null, null);
        db.insertSimple("flour 200g", folder);
        // The rows were written straight to the database, so the pages are invalidated to reload
        // them.
        c.invalidateAll();

        c.historyPager.tabLayout.getTabAt(1).view.performClick();
        settle();
        BaseHistoryList favList = c.currentPage();
        assertEquals(fav, favList.anchorItem.id);
        assertTrue(rows(favList).toString(), rows(favList).contains("Recipes"));

        tap(favList, "Recipes");
        settle();
        // Mode 3 shows the open folder; back returns to mode 2, the tab's list, without finishing
        // the activity and with the same page object.
        assertEquals(3, c.mode);
        assertEquals(Arrays.asList("flour 200g"), rows(c.currentPage()));
        back(a);
        assertEquals(2, c.mode);
        assertFalse(a.isFinishing());
        assertSame(favList, c.currentPage());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        // The query "clipboard" matches only the seeded row his_row_2.
        c.searchBox.setText("clipboard");
        settle();
        assertEquals(Arrays.asList(context().getString(R.string.his_row_2)), rows(c.currentPage()));
        back(a);
        assertEquals(2, c.mode);

        // + menu, "sort list": text ascending, folders first
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        // Position 3 of the add menu opens the ascending SortPage in the selection panel.
        c.itemMenuHelper.listView.performItemClick(null, 3, 3);
        SortPage sort = c.sortModeAsc;
        assertSame(sort, c.selectionMode.content);
        // First key at index 3 and third key at index 1 give text ascending with folders first,
        // saved for the tab as o1 = 3.
        sort.sortSpinner1.setSelection(3);
        sort.sortSpinner3.setSelection(1);
        c.selectionMode.okButton.performClick();
        settle();
        List<String> sorted = rows(c.currentPage());
        assertEquals("Recipes", sorted.get(0));
        List<String> texts = new ArrayList<>(sorted.subList(1, sorted.size()));
        texts.sort(null);
        assertEquals(texts, sorted.subList(1, sorted.size()));
        assertEquals(3, c.treeMap.get(fav).o1);
        // no first key: folders first and the second key still make one valid order
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        c.itemMenuHelper.listView.performItemClick(null, 3, 3);
        // Index 0 clears the first key; the second key at index 4 then orders the texts in
        // reverse, and the folder Recipes still comes first.
        sort.sortSpinner1.setSelection(0);
        sort.sortSpinner2.setSelection(4);
        c.selectionMode.okButton.performClick();
        settle();
        texts.sort(Collections.reverseOrder());
        texts.add(0, "Recipes");
        assertEquals(texts, rows(c.currentPage()));

        BaseHistoryList list = c.currentPage();
        // The long click enters edit mode with row 1 checked; the plain click on row 2 then adds
        // it, so 2 are checked.
        holder(list, 1).itemView.performLongClick();
        holder(list, 2).itemView.performClick();
        assertTrue(c.editMode);
        assertEquals(2, list.countChecked());
        // Select all checks every item; cancel then leaves edit mode and clears all checks.
        a.findViewById(R.id.bom_all).performClick();
        assertEquals(list.items.size(), list.countChecked());
        a.findViewById(R.id.bom_cancel).performClick();
        assertFalse(c.editMode);
        assertEquals(0, list.countChecked());
    }

    @Test
    public void backFromASubfolderOpensItsParent() throws Exception {
        MainActivity a = main();
        HistoryController c = a.mainTab;
        HistoryDatabase db = app().getHistoryDatabase();
        long fav = c.historyPager.getPageInfo(1).id;
        long outer = db.insertOrUpdate("Work", null, 1, 0, fav, null, null, null, null);
        long inner = db.insertOrUpdate("Mails", null, 1, 0, outer, null, null, null, null);
        db.insertSimple("Dear team,", inner);
        c.invalidateAll();
        c.historyPager.tabLayout.getTabAt(1).view.performClick();
        settle();
        tap(c.currentPage(), "Work");
        settle();
        tap(c.currentPage(), "Mails");
        settle();
        assertEquals(Arrays.asList("Dear team,"), rows(c.currentPage()));
        // Back from Mails shows its parent Work, still in mode 3; only a second back reaches the
        // tab.
        back(a);
        assertEquals(3, c.mode);
        assertEquals(Arrays.asList("Mails"), rows(c.currentPage()));
        back(a);
        assertEquals(2, c.mode);
    }

    @Test
    public void searchShowsATextKeptInAFolderOnce() throws Exception {
        MainActivity a = main();
        HistoryController c = a.mainTab;
        HistoryDatabase db = app().getHistoryDatabase();
        long fav = c.historyPager.getPageInfo(1).id;
        // The same text is saved once in the history and once inside the favorites tab. The search
        // must list it only once, and the entry it shows is the copy under fav.
        db.saveText("Meeting at 10", 0);
        db.insertSimple("Meeting at 10", fav);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        c.searchBox.setText("Meeting");
        settle();
        BaseHistoryList found = c.currentPage();
        assertEquals(Arrays.asList("Meeting at 10"), rows(found));
        assertEquals(fav, found.items.get(0).parentId);
    }
}
