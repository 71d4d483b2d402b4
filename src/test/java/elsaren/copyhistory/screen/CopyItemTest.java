/*
 * Checks the actions on a row of the main screen. The copy icon fills the clipboard, counts the
 * copy and moves the row to the top, and config flags make copying close the screen. A full
 * history sends the user to DataLimitActivity. The item menu shares the text and shows it with
 * links that follow the auto-link settings, and an app row's icon either launches the app or opens
 * its info. Rows are found and laid out with BrowseTest's static helpers.
 */
package elsaren.copyhistory.screen;

import static elsaren.copyhistory.screen.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.copyhistory.db.HistoryDatabase;
import app.history.list.BaseHistoryList;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.HistoryController;

/** Use an item from the main screen: copy it, share it, open its links, run an app shortcut. */
public class CopyItemTest extends AppTest {
    private MainActivity main() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        settle();
        return a;
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied, so a refused copy can be told apart from an empty
        // one.
        return cm.getPrimaryClip() == null ? null : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void copyIconCopiesTheTextAndCountsTheCopy() throws Exception {
        MainActivity a = main();
        BaseHistoryList list = a.mainTab.currentPage();
        // Row 2 is used so that its move to position 0 after copying can be seen.
        String text = list.items.get(2).text;
        long id = list.items.get(2).id;
        holder(list, 2).moreIcon.performClick();
        settle();
        assertEquals(text, clip());
        // The row's cnc count is 1 after this single copy.
        assertEquals(1, app().getHistoryDatabase().countQuery("select cnc from cp where id = ?", id));
        assertEquals(text, a.mainTab.currentPage().items.get(0).text);
        assertFalse(a.isFinishing());
    }

    @Test
    public void closeAfterCopyFinishesTheScreen() throws Exception {
        MainActivity a = main();
        // copyCloseI applies to the row's icon; copyCloseM, tested further down, applies to the
        // copy item of the menu.
        app().config.copyCloseI = true;
        BaseHistoryList list = a.mainTab.currentPage();
        holder(list, 1).moreIcon.performClick();
        assertEquals(list.items.get(1).text, clip());
        assertTrue(a.isFinishing());
    }

    @Test
    public void atTheStorageLimitCopyOpensDataLimit() throws Exception {
        MainActivity a = main();
        // A limit of 1 is below the number of seeded rows, so the copy is refused and the
        // clipboard stays empty.
        app().maxLimit = 1;
        holder(a.mainTab.currentPage(), 0).moreIcon.performClick();
        assertNull(clip());
        assertEquals(DataLimitActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemMenuSharesTheText() throws Exception {
        MainActivity a = main();
        HistoryController c = a.mainTab;
        BaseHistoryList list = c.currentPage();
        holder(list, 1).itemView.performClick();
        // A plain tap opens the item menu in the selection panel; in that menu, position 0 copies
        // and position 1 shares.
        assertSame(c.itemMenuHelper, c.selectionMode.content);
        c.itemMenuHelper.listView.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the send intent carries the row's text as
        // EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(list.items.get(1).text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void itemMenuShowsTheTextWhoseLinksOpenPerTheAutoLinkSettings() throws Exception {
        MainActivity a = main();
        HistoryController c = a.mainTab;
        String text = "Text 090-1234-5678 or see https://example.com/a";
        app().getHistoryDatabase().insertSimple(text, 0L);
        // Reloads the current page, so the new row shows without a relaunch.
        c.reloadCurrent(false);
        settle();
        tap(c.currentPage(), text);
        TextView msg = c.selectionMode.messageView;
        assertEquals(text, msg.getText().toString());
        // defaults: web links on, phone links off and SMS links on, so the number opens the messaging app
        List<String> urls = new ArrayList<>();
        URLSpan web = null;
        for (URLSpan span : ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class)) {
            urls.add(span.getURL());
            // The web span is kept to be clicked below; the URLs are sorted, so the check does not
            // rest on span order.
            if (span.getURL().startsWith("https:")) web = span;
        }
        urls.sort(null);
        // The dashes are dropped in the SMS link: 090-1234-5678 becomes smsto:09012345678.
        assertEquals(Arrays.asList("https://example.com/a", "smsto:09012345678"), urls);
        web.onClick(msg);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        ShadowLooper.idleMainLooper();
        // Opening a link also dismisses the dialog host.
        assertFalse(c.selectionMode.dialogHost.isAdded());

        // With web and SMS links now off as well, the same text shows no links at all.
        app().config.lnkURL = false;
        app().config.lnkSMS = false;
        tap(c.currentPage(), text);
        assertEquals(0, ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class).length);
    }

    @Test
    public void menuCopyClosesTheScreenWithCopyCloseM() throws Exception {
        MainActivity a = main();
        app().config.copyCloseM = true;
        BaseHistoryList list = a.mainTab.currentPage();
        String text = list.items.get(2).text;
        holder(list, 2).itemView.performClick();
        a.mainTab.itemMenuHelper.listView.performItemClick(null, 0, 0);
        assertEquals(text, clip());
        assertTrue(a.isFinishing());
    }

    @Test
    public void appShortcutLaunchesTheAppOrOpensItsInfo() throws Exception {
        String pkg = "com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        // A launcher activity with the MAIN action and the LAUNCHER category makes a launch intent
        // for the package resolve.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        MainActivity a = main();
        HistoryController c = a.mainTab;
        HistoryDatabase db = app().getHistoryDatabase();
        // An app row in tab 1, with grp 2: the package name as its text and Notes as its label.
        db.insertOrUpdate(pkg, "Notes", 2, 0, c.historyPager.getPageInfo(1).id, null, null, null, null);
        c.historyPager.tabLayout.getTabAt(1).view.performClick();
        c.reloadCurrent(false);
        settle();
        BaseHistoryList list = c.currentPage();
        int pos = rows(list).indexOf(pkg);

        // With runIcon on, the icon starts the app's launcher activity; with it off, the icon
        // opens InfoActivity with the package in apid.
        app().config.runIcon = true;
        holder(list, pos).moreIcon.performClick();
        assertEquals(launcher, shadowOf(app()).getNextStartedActivity().getComponent());
        app().config.runIcon = false;
        holder(list, pos).moreIcon.performClick();
        Intent infoScreen = shadowOf(app()).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), infoScreen.getComponent().getClassName());
        assertEquals(pkg, infoScreen.getStringExtra("apid"));
    }
}
