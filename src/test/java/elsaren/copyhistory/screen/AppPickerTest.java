/*
 * Drives the app picker that the main screen's add menu opens on the favorites tab. It installs a
 * user app and a system app, checks that the radio buttons switch the list between the two, then
 * picks one app and confirms. It then checks that the database holds exactly one row for that app
 * under the tab, and that the picker no longer offers it. The helpers settle, menu, click, id,
 * count and row come from HistoryScreenTest.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.screen.AppInfo;
import elsaren.copyhistory.R;

/** The app picker (ChoiceAppActivity) that the add menu opens puts the picked apps into the tab. */
public class AppPickerTest extends HistoryScreenTest {
    private void install(String pkg, String label, boolean system) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        // Here, whether the app is a system app rests only on FLAG_SYSTEM; rb2 below lists only
        // those apps.
        p.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context().getPackageManager()).installPackage(p);
    }

    private ChoiceAppActivity openPicker(MainActivity a) throws Exception {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        ShadowLooper.idleMainLooper();
        menu(a, 2); // new text, new folder, apps, sort
        ChoiceAppActivity c = (ChoiceAppActivity) launch(shadowOf(a).getNextStartedActivity()).get();
        // Lets the picker's app list load before any labels are read.
        settle();
        return c;
    }

    private static List<String> labels(ChoiceAppActivity c) {
        List<String> out = new ArrayList<>();
        ListView lv = c.findViewById(R.id.lv);
        // Reads the adapter's items rather than the views, so entries off screen count too.
        for (int i = 0; i < lv.getCount(); i++) out.add(((AppInfo) lv.getItemAtPosition(i)).label);
        return out;
    }

    @Test
    public void pickedAppGoesIntoTheTabOnce() throws Exception {
        install("com.example.notes", "Notes", false);
        install("com.example.system", "System tool", true);
        MainActivity a = (MainActivity) launch().get();
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the start's own screens (Android-10 note) are not what the menu opens
        }
        long fav = id(a.getString(R.string.favorite));
        // The favorites tab is selected first; the assert below expects the picked app under that
        // tab's id.
        a.mainTab.historyPager.selectPage(a.mainTab.historyPager.indexOfPage(fav));
        ShadowLooper.idleMainLooper();
        ChoiceAppActivity c = openPicker(a);
        assertTrue(labels(c).contains("Notes"));
        assertFalse(labels(c).contains("System tool"));
        // rb2 narrows the list to the one system app; rb1 brings back the user apps.
        click(c.findViewById(R.id.rb2));
        settle();
        assertEquals("[System tool]", labels(c).toString());
        click(c.findViewById(R.id.rb1));
        settle();

        int i = labels(c).indexOf("Notes");
        ((ListView) c.findViewById(R.id.lv)).performItemClick(null, i, i);
        click(c.findViewById(R.id.ok));
        assertTrue(c.isFinishing());
        // Exactly one row: grp 2, the favorites tab as pid, the package name in txt and the label
        // in lbl.
        assertEquals(1, count("grp = 2 and pid = ? and txt = ? and lbl = ?", fav, "com.example.notes", "Notes"));
        settle();
        row(a, "Notes");

        // An app already in the tab is not offered again.
        assertFalse(labels(openPicker(a)).contains("Notes"));
    }
}
