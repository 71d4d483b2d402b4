package elsaren.copyhistory.screen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Future;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.accessibility.WorkRunner;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;

/** Steps on the main screen's history lists and popups shared by the editing, organising and lock tests. */
public abstract class HistoryScreenTest extends AppTest {
    /** Toolbar "add", then the menu row at position; returns the editor screen it opens. */
    protected static EditActivity openAdd(MainActivity a, int position) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        ShadowLooper.idleMainLooper();
        return pickMenu(a, position);
    }

    /** Taps the row at position of the popup's item menu. */
    protected static void menu(MainActivity a, int position) {
        a.mainTab.itemMenuHelper.listView.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row at position of the popup's item menu and opens the editor screen it starts. */
    protected static EditActivity pickMenu(MainActivity a, int position) {
        menu(a, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(EditActivity.class, next).setup().get();
    }

    /** The row view (RecyclerView child) of the current list that shows text. */
    protected static View row(MainActivity a, String text) {
        View v = find(a.mainTab.currentPage().root, text, false);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text, boolean inList) {
        if (!v.isShown()) return null;
        if (inList && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, inList || v instanceof RecyclerView);
                if (f != null) return f;
            }
        return null;
    }

    protected static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected long count(String where, Object... args) {
        return app().getHistoryDatabase().longQuery("select count(*) from cp where " + where, args);
    }

    protected long id(String text) {
        return app().getHistoryDatabase().longQuery("select id from cp where txt = ?", text);
    }

    /** Lets the popup's worker thread finish and the main thread take its results. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            Future<?> done = WorkRunner.executor.submit(() -> { });
            for (int n = 0; n < 500 && !done.isDone(); n++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
