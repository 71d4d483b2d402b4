/*
 * Opens the Android-10 settings screens from MainActivity's settings tab and checks what each one
 * writes to the "common" preferences. The cases are the delay step and the reset to defaults, the
 * set of apps picked through the app chooser, and the note that closes and is marked read. Each
 * test launches the main screen, drains the activities it started by itself, clicks a row, then
 * launches the intent that the click started.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.prefs.AppPrefs;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;

/** The Android-10 settings screens, opened from the settings tab. */
public class A10ScreensTest extends AppTest {
    /** Clicks a row of the settings tab and returns the screen it starts, launched. */
    private Activity openFromSettings(int rowId) throws Exception {
        MainActivity a = (MainActivity) launch().get();
        // Empties the queue of started activities, so the next one taken after the click is the
        // row's screen.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the start's own screens (Android-10 note) are not what this row opens
        }
        a.tabRoot.view.findViewById(rowId).performClick();
        return launch(shadowOf(a).getNextStartedActivity()).get();
    }

    private ConfigCommon stored() {
        // Reads the config from the "common" preferences that the screens save to, so the asserts
        // check stored values.
        return ConfigCommon.getInstance(new AppPrefs(context(), "common"));
    }

    @Test
    public void a10SettingsStepTheDelayAndRestoreDefaults() throws Exception {
        A10SettingActivity s = (A10SettingActivity) openFromSettings(R.id.a10_setting);
        // From the default delay, one plus click gives 110, and restoring defaults gives 100
        // again: a step of 10.
        s.findViewById(R.id.root_time).findViewById(R.id.plus).performClick();
        assertEquals(110, stored().a10delay);
        CompoundButton use = s.findViewById(R.id.a10CC);
        use.performClick();
        assertFalse(stored().a10CC);
        // With the option off, the delay row is dimmed to an alpha of 0.4.
        assertEquals(0.4f, s.findViewById(R.id.root_time).getAlpha(), 0.01f);

        // Restoring defaults turns the option back on in storage, and the switch on screen shows
        // it checked.
        s.findViewById(R.id.default_str).performClick();
        assertTrue(use.isChecked());
        assertEquals(100, stored().a10delay);
        assertTrue(stored().a10CC);
    }

    @Test
    public void a10NocKeepsTheInstalledPickedApps() throws Exception {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.example.keyboard";
        // Only this package is installed; the picker's result below also names one that is not
        // installed, which must be dropped.
        shadowOf(context().getPackageManager()).installPackage(keyboard);

        A10NocAppActivity noc = (A10NocAppActivity) openFromSettings(R.id.a10noc);
        noc.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(noc).getNextStartedActivityForResult();
        assertEquals(elsaren.global.screen.GLAppChoiceActivity.class.getName(), picker.intent.getComponent().getClassName());
        // rem false opens the picker for adding apps; the remove button opens it with rem true and
        // the current set passed as datas.
        assertFalse(picker.intent.getBooleanExtra("rem", true));

        shadowOf(noc).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("ret", new String[]{"com.example.keyboard", "not.installed"}));
        ShadowLooper.idleMainLooper();
        // The uninstalled name is filtered out of both the live config and the stored one, leaving
        // a single entry.
        assertEquals(Collections.singleton("com.example.keyboard"), app().config.a10noc);
        assertEquals(Collections.singleton("com.example.keyboard"), stored().a10noc);

        noc.findViewById(R.id.rem).performClick();
        picker = shadowOf(noc).getNextStartedActivityForResult();
        assertTrue(picker.intent.getBooleanExtra("rem", false));
        assertEquals("com.example.keyboard", picker.intent.getStringArrayExtra("datas")[0]);
    }

    @Test
    public void a10NoteClosesAndIsNotShownAgain() throws Exception {
        A10AboutActivity note = (A10AboutActivity) openFromSettings(R.id.a10_note_read);
        note.findViewById(R.id.close).performClick();
        assertTrue(note.isFinishing());
        // a10book false after closing is what keeps the note from showing again.
        assertFalse(stored().a10book);
    }
}
