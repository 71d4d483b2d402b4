/*
 * Builds the options menu on a MenuBuilder by calling onCreateOptionsMenu and then
 * onPrepareOptionsMenu on a freshly launched MainActivity. Tests then select items by id and read
 * the next started activity. The main field is set only by menu(), so menu() must run before
 * select or any other use of main.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppIdUtils;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.global.screen.GLInfoActivity;

/** The main menu, its items by menuMode and what each of report, review, info, language and premium does. */
public class MainMenuTest extends AppTest {
    private MainActivity main;

    private Menu menu() throws Exception {
        main = (MainActivity) launch().get();
        // MenuBuilder is appcompat's menu implementation, so items can be inflated, found and
        // hidden without an action bar.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Item visibility is decided in onPrepareOptionsMenu, so it must run after creation, and
        // again after menuMode changes.
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    private Intent select(Menu menu, int id) {
        main.onOptionsItemSelected(menu.findItem(id));
        ShadowLooper.idleMainLooper();
        // Idling lets posted work run first; the started intent is then read from the
        // application's shadow.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void reportOpensMailChooserWithDeviceDetails() throws Exception {
        Menu menu = menu();
        Intent chooser = select(menu, R.id.menu_report);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A mailto selector on an ACTION_SEND intent limits the targets to mail apps while the
        // send intent carries the subject and body.
        assertEquals("mailto:", send.getSelector().getDataString());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Report: "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("SDK Version: "));
    }

    @Test
    public void reviewMarksRatedAndOpensStorePage() throws Exception {
        Intent store = select(menu(), R.id.menu_review);
        // Choosing review stores 3 in config.rated before opening the store page for this package.
        assertEquals(3, app().config.rated);
        assertEquals("market://details?id=" + context().getPackageName(), store.getDataString());
    }

    @Test
    public void infoOpensNewsList() throws Exception {
        Menu menu = menu();
        // Info is not idled and is read from the activity's shadow, since it starts GLInfoActivity
        // directly from main.
        main.onOptionsItemSelected(menu.findItem(R.id.menu_info));
        assertEquals(GLInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languagePickedRestartsInThatLanguage() throws Exception {
        Menu menu = menu();
        select(menu, R.id.menu_language);
        AlertDialog dialog = main.languageDialog.dialog;
        assertTrue(dialog.isShowing());
        ListView list = main.languageDialog.listView;
        int pick = 1;
        // Picking index 1 must store LANGUAGE_CODES[1] as the app language, finish the activity
        // and start MainActivity again.
        list.performItemClick(list.getChildAt(pick), pick, pick);
        assertEquals(AppIdUtils.LANGUAGE_CODES[pick], AppIdUtils.getLanguage(app()));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumShowsSettingsTab() throws Exception {
        Menu menu = menu();
        main.onOptionsItemSelected(menu.findItem(R.id.menu_premium));
        ShadowLooper.idleMainLooper();
        // Premium selects the pager page whose id is -4.
        assertEquals(-4L, main.mainTab.historyPager.getPageInfo(main.mainTab.historyPager.viewPager.getCurrentItem()).id);
    }

    @Test
    public void menuModeChoosesVisibleItems() throws Exception {
        Menu menu = menu();
        // the plain main screen: mode 1, the full menu without unlock and the search button
        assertTrue(menu.findItem(R.id.menu_report).isVisible());
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        assertFalse(menu.findItem(R.id.menu_unlock).isVisible());
        assertFalse(menu.findItem(R.id.menu_search_run).isVisible());
        // locked: the full menu with unlock in place of search
        main.menuMode = 4;
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_report).isVisible());
        assertTrue(menu.findItem(R.id.menu_unlock).isVisible());
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        // Mode 5 is expected to hide everything but the run-search action.
        main.menuMode = 5;
        main.onPrepareOptionsMenu(menu);
        // Checks each item in turn: it must be visible exactly when it is menu_search_run.
        for (int i = 0; i < menu.size(); i++) assertEquals(menu.getItem(i).getItemId() == R.id.menu_search_run, menu.getItem(i).isVisible());
    }
}
