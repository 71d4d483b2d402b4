/*
 * Robolectric tests that drive MainActivity's settings tab. Each test follows the same path: open
 * the tab, click a row, find the dialog fragment it shows under the tag "lv1" (a follow-up warning
 * uses "lv2"), act on that dialog's views, then check the live app().config and, after pausing and
 * stopping the activity, the values read back through stored(). The fields controller, a and page
 * are shared state, set by openSettings or firstStartToSetup, and the view helpers use `a`, so one
 * of those two must run first. Restart checks take the next started intent and launch it as a new
 * activity.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import org.apache.commons.io.FileUtils;

import app.base.Utils;
import app.dialog.AppLinkDialog;
import app.dialog.AutoIconDialog;
import app.dialog.AutoLinkDialog;
import app.dialog.CopyCloseDialog;
import app.dialog.InitStateDialog;
import app.dialog.LockOpeDialog;
import app.dialog.LockTreeNameDialog;
import app.dialog.SetupDialog;
import app.dialog.SingleChoiceDialog;
import app.dialog.StarIconDialog;
import app.dialog.StateDialog;
import app.dialog.SubTextDialog;
import app.dialog.TabVisibleDialog;
import app.dialog.TextSizeDialog;
import app.dialog.ThemeColorDialog;
import app.dialog.TitleMenuDialog;
import app.dialog.WinProcessDialog;
import app.prefs.AppPrefs;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import net.margaritov.preference.colorpicker.ColorPickerView;

/** The settings tab of MainActivity, its rows and the dialogs they open. */
public class SettingsPageTest extends AppTest {
    /**
     * Set by openSettings and firstStartToSetup. Tests call pause().stop() on it to make the
     * activity save; after a relaunch through launch(intent) it still refers to the earlier
     * activity.
     */
    ActivityController<? extends Activity> controller;
    /**
     * Every helper goes through this activity's fragment manager. Tests that follow a restart
     * reassign it to the relaunched instance.
     */
    MainActivity a;
    /**
     * The settings page object that MainActivity exposes as tabRoot. Its view holds the rows that
     * the tests look up by id.
     */
    SettingsPage page;

    /** Starts the app and opens its settings tab. */
    protected void openSettings() throws Exception {
        controller = launch();
        a = (MainActivity) controller.get();
        page = a.tabRoot;
        // Selects the pager page whose id is -4L. Idling the main looper afterwards runs work
        // posted by the page switch before any row is looked up.
        a.mainTab.historyPager.selectPage(a.mainTab.historyPager.indexOfPage(-4L));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Running pending transactions right after the click makes a DialogFragment shown by the click
     * findable at once. Idling the looper then runs what the click posted.
     */
    protected void click(View v) {
        v.performClick();
        a.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null when no fragment carries the tag. Pending transactions run first, so a show()
     * that was just requested is already counted.
     */
    protected Fragment shown(String tag) {
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Throws ClassCastException unless the fragment is a DialogFragment whose dialog is an
     * AlertDialog.
     */
    protected AlertDialog dialogOf(Fragment f) {
        return (AlertDialog) ((DialogFragment) f).getDialog();
    }

    /**
     * Closes through the negative button, then settles the fragment manager and the looper the
     * same way click does.
     */
    protected void close(Fragment f) {
        dialogOf(f).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        a.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the value label that SettingsPage.valueViewOf finds inside the row with this id.
     */
    protected String value(int rowId) {
        return SettingsPage.valueViewOf(page.view.findViewById(rowId)).getText().toString();
    }

    /** The settings as a new start of the app reads them. */
    protected ConfigCommon stored() {
        // Builds from a new AppPrefs on the "common" name rather than returning app().config. The
        // tests compare it with the live config after the activity has been stopped.
        return ConfigCommon.getInstance(new AppPrefs(context(), "common"));
    }

    /**
     * Reflection on a public boolean field of ConfigCommon. It throws NoSuchFieldException when no
     * public field has that name, so every toggle id used with it must be spelled like its field.
     */
    protected static boolean flag(ConfigCommon c, String field) throws Exception {
        return ConfigCommon.class.getField(field).getBoolean(c);
    }

    @Test
    public void rowsAndDialogsTakeValuesThatSurviveARestart() throws Exception {
        openSettings();
        // Registers "any_subs" before any row is touched. The auto-delete step further down relies
        // on it ("paid here").
        app().registry.addEncrypted(app().config.pur, "any_subs");
        // The live config object. The assertions read it straight after each click, so the rows
        // and dialogs must write into this same instance.
        ConfigCommon c = app().config;

        // Size rows label their value with their own unit.
        assertEquals("30 " + a.getString(R.string.milliseconds), ((TextView) page.view.findViewById(R.id.msVibTv)).getText().toString());
        // The button size row shows its number followed by " px", while the vibration row uses the
        // localized milliseconds word.
        assertEquals(c.btnSize + " px", value(R.id.btnSize));

        // A switch row.
        boolean useNof = c.useNof;
        click(page.view.findViewById(R.id.useNof));
        assertEquals(!useNof, c.useNof);

        // A choice row: R.array.copyProc labels.
        click(page.view.findViewById(R.id.copyProc));
        // Choice rows open a SingleChoiceDialog under "lv1". Clicking item 0 must set both the
        // field and the row's label to entry 0 of R.array.copyProc.
        ListView list = ((SingleChoiceDialog) shown("lv1")).list;
        list.performItemClick(null, 0, 0);
        assertEquals(0, c.copyProc);
        assertEquals(a.getResources().getStringArray(R.array.copyProc)[0], value(R.id.copyProc));

        // A colour row on the colour picker.
        click(page.view.findViewById(R.id.winClrT));
        assertTrue(page.colorDialog.isShowing());
        ((ColorPickerView) page.colorDialog.findViewById(R.id.color_picker_view)).setColor(0xff336699, true);
        page.colorDialog.getWindow().getDecorView().requestLayout();   // a later layout keeps the pick
        ShadowLooper.idleMainLooper();
        // The pick only reaches c.winClrT when the new-colour panel is clicked.
        page.colorDialog.findViewById(R.id.new_color_panel).performClick();
        assertEquals(0xff336699, c.winClrT);

        // A size row: the seek dialog's plus step.
        click(page.view.findViewById(R.id.txtSize));
        TextSizeDialog size = (TextSizeDialog) shown("lv1");
        // A single plus step is expected to give 15, so txtSize starts at 14, the same default the
        // reset test expects.
        size.dialog.findViewById(R.id.plus).performClick();
        assertEquals(15, c.txtSize);
        assertEquals("15 sp", value(R.id.txtSize));
        // Every dialog here uses the tag "lv1", so each one is closed before the next row opens
        // another under that tag.
        close(size);

        // Each dialog row opens the dialog its id names; a row inside it toggles its field.
        Object[][] dialogs = {
                {R.id.tab_visible, TabVisibleDialog.class, R.id.tabAll},
                {R.id.auto_link, AutoLinkDialog.class, R.id.lnkPhone},
                {R.id.auto_icon, AutoIconDialog.class, R.id.aicPhone},
                {R.id.sub_text, SubTextDialog.class, R.id.subCopy},
                {R.id.win_tap_item, WinProcessDialog.class, R.id.wtpCL},
                {R.id.pop_title_icon, TitleMenuDialog.class, R.id.titSearch},
                {R.id.lock_ope, LockOpeDialog.class, R.id.lockA},
                {R.id.lock_trees, LockTreeNameDialog.class, R.id.maskTab},
                {R.id.apk_item, AppLinkDialog.class, R.id.runTap},
                {R.id.star_icon, StarIconDialog.class, R.id.favScr},
                {R.id.copy_close, CopyCloseDialog.class, R.id.copyCloseC},
                {R.id.view_init_stat, InitStateDialog.class, R.id.initHis},
        };
        // Each entry holds the row id, the dialog class that row must open, and the id of a toggle
        // inside that dialog.
        for (Object[] d : dialogs) {
            click(page.view.findViewById((Integer) d[0]));
            Fragment f = shown("lv1");
            assertEquals(d[1], f.getClass());
            // The id's entry name, for example "lnkPhone" for R.id.lnkPhone, is used as the
            // ConfigCommon field name.
            String field = a.getResources().getResourceEntryName((Integer) d[2]);
            boolean before = flag(c, field);
            click(dialogOf(f).findViewById((Integer) d[2]));
            // The field name is the assertion message, so a failure names the toggle. Comparing
            // against `before` works whatever the starting value was.
            assertEquals(field, !before, flag(c, field));
            close(f);
        }
        // After the loop toggled wtpCL, the tap row lists its steps joined by " > ".
        assertEquals(a.getString(android.R.string.copy) + " > " + a.getString(android.R.string.paste) + " > "
                + a.getString(R.string.minimaize) + " > " + a.getString(R.string.close), value(R.id.win_tap_item));

        // Date format through the input dialog; the history dates follow it.
        click(page.view.findViewById(R.id.date));
        // The date row uses the activity's shared editDialog instead of a tagged fragment. OK sets
        // the field and the row label, and it also sets the pattern of app().dateFormatCustom.
        a.editDialog.input.setText("yyyy-MM-dd");
        a.editDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("yyyy-MM-dd", c.date);
        assertEquals("yyyy-MM-dd", value(R.id.date));
        assertEquals("yyyy-MM-dd", app().dateFormatCustom.toPattern());

        // Auto delete (paid here): a length typed into its dialog.
        click(page.view.findViewById(R.id.hisTrim));
        Fragment trim = shown("lv1");
        ((app.dialog.AutoDeleteDialog) trim).trimInput.setText("3");
        // No button is pressed: the assertion follows setText directly, so the dialog applies the
        // length as it is typed.
        assertEquals(3, c.hisTrim);
        assertEquals("3", value(R.id.hisTrim));
        close(trim);

        // Password: typed, confirmed in the warning, the row then offers to clear it.
        click(page.view.findViewById(R.id.pass));
        // OK in the edit dialog opens a warning under "lv2". The password is checked only after
        // that warning's positive button is pressed.
        a.editDialog.input.setText("1234");
        a.editDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        dialogOf(shown("lv2")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1234", c.pass);
        // Once a password is stored, the row shows R.string.set1.
        assertEquals(a.getString(R.string.set1), value(R.id.pass));

        // Leaving the app saves; a new start reads the same values.
        controller.pause().stop();
        // Read after the stop, so each value below must have been written out when the activity
        // was left.
        ConfigCommon s = stored();
        assertEquals(!useNof, s.useNof);
        assertEquals(0, s.copyProc);
        assertEquals(0xff336699, s.winClrT);
        assertEquals(15, s.txtSize);
        // The toggle fields are compared with the live config, not with fixed values, because each
        // loop step only flipped whatever was there before.
        for (Object[] d : dialogs) {
            String field = a.getResources().getResourceEntryName((Integer) d[2]);
            assertEquals(field, flag(c, field), flag(s, field));
        }
        assertEquals("yyyy-MM-dd", s.date);
        assertEquals(3, s.hisTrim);
        assertEquals("1234", s.pass);
    }

    @Test
    public void themeDialogSavesTheThemeAndRestarts() throws Exception {
        openSettings();
        click(page.view.findViewById(R.id.theme));
        ThemeColorDialog theme = (ThemeColorDialog) shown("lv1");
        // ThemeColorDialog is not reached through a field here; its ListView is found by type
        // inside the dialog window.
        ListView list = (ListView) Utils.findViewOfType(theme.dialog.getWindow().getDecorView(), ListView.class);
        int before = app().config.winClrT;
        // Choosing position 2 stores theme 2, changes the stored winClrT, finishes the activity
        // and starts MainActivity again.
        list.performItemClick(null, 2, 2);
        assertEquals(2, stored().theme);
        assertNotEquals(before, stored().winClrT);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the cp rows with pid 0 and grp 0, the rows that the saveText(…, 0) calls in these
     * tests are counted against.
     */
    protected int historyRows() {
        return app().getHistoryDatabase().countQuery("select count(*) from cp where pid = ? and grp = ?", 0L, 0);
    }

    protected app.dialog.ResetDialog openReset() {
        // The reset row opens a ResetDialog under "lv1". Its check boxes del_set, del_his and
        // del_con choose what is wiped.
        click(page.view.findViewById(R.id.reset_pref));
        return (app.dialog.ResetDialog) shown("lv1");
    }

    @Test
    public void resetWipesOnlyWhatIsChecked() throws Exception {
        openSettings();
        app().config.txtSize = 20;
        // Saves txtSize 20, so a settings reset must visibly bring back the default.
        a.saveAndNotify();
        app().getHistoryDatabase().saveText("keep me", 0);
        // Baseline count, so the settings-only reset can be shown to leave history alone.
        int rows = historyRows();

        // Nothing checked: OK does nothing.
        app.dialog.ResetDialog reset = openReset();
        // With no box checked, OK keeps txtSize at 20 and does not finish the activity.
        dialogOf(reset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(20, app().config.txtSize);
        assertFalse(a.isFinishing());

        // Settings only: the defaults come back and are what a new start reads; history stays.
        click(dialogOf(reset).findViewById(R.id.del_set));
        dialogOf(reset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 14 is the default that the reset restores, and stored() reads it back after the stop.
        assertEquals(14, app().config.txtSize);
        controller.pause().stop();
        assertEquals(14, stored().txtSize);
        assertEquals(rows, historyRows());

        // History only: the saved clip is gone, the settings stay.
        openSettings();
        // Set only in memory. The history-only reset must not put the settings back to 14.
        app().config.txtSize = 20;
        reset = openReset();
        click(dialogOf(reset).findViewById(R.id.del_his));
        dialogOf(reset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The clip is looked up by its text, not by the cp row count.
        assertEquals(0, app().getHistoryDatabase().countQuery("select count(*) from cp where txt = ?", "keep me"));
        assertEquals(20, app().config.txtSize);
    }

    @Test
    public void autoDeleteNeedsInfiniteStorageAndTrimsHistory() throws Exception {
        // Unpaid: a stored length is dropped, and typing one opens the premium screen instead.
        app().config.hisTrim = 5;
        // Opening the page while unpaid drops the preset length 5 to 0, and the row shows
        // R.string.no_delete.
        openSettings();
        assertEquals(0, app().config.hisTrim);
        assertEquals(a.getString(R.string.no_delete), value(R.id.hisTrim));
        click(page.view.findViewById(R.id.hisTrim));
        ((app.dialog.AutoDeleteDialog) shown("lv1")).trimInput.setText("3");
        ShadowLooper.idleMainLooper();
        // Typing 3 while unpaid leaves the length at 0 and starts JSubsActivity instead.
        assertEquals(0, app().config.hisTrim);
        assertEquals(elsaren.global.screen.JSubsActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With unlimited storage the length takes, and the next clip trims the history to it.
        app().registry.addEncrypted(app().config.pur, "infinite_storage");
        // The page is refreshed so that it reads the newly registered "infinite_storage".
        page.refresh();
        click(page.view.findViewById(R.id.hisTrim));
        ((app.dialog.AutoDeleteDialog) shown("lv1")).trimInput.setText("3");
        assertEquals(3, app().config.hisTrim);
        // More than 3 rows are already present, so trimming can be observed: one more saveText
        // leaves exactly 3.
        assertTrue(historyRows() > 3);
        app().getHistoryDatabase().saveText("new clip", 0);
        assertEquals(3, historyRows());
    }

    @Test
    public void languageRoundTrip() throws Exception {
        openSettings();
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_language));
        app.dialog2.LanguageDialog language = (app.dialog2.LanguageDialog) shown("lv1");
        // The position clicked is the index of "ja" in LANGUAGE_CODES, so the dialog's list has to
        // follow that array's order.
        int ja = java.util.Arrays.asList(app.base.AppIdUtils.LANGUAGE_CODES).indexOf("ja");
        language.listView.performItemClick(null, ja, ja);
        assertEquals("ja", app.base.AppIdUtils.getLanguage(app()));
        // The restart intent is captured before the relaunch, which then must come up with a
        // Japanese locale.
        android.content.Intent restart = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        a = (MainActivity) launch(restart).get();
        assertEquals("ja", a.getResources().getConfiguration().getLocales().get(0).getLanguage());

        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_language));
        language = (app.dialog2.LanguageDialog) shown("lv1");
        // OK with no item chosen stores "" as the language, and the relaunched activity is no
        // longer in Japanese.
        dialogOf(language).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", app.base.AppIdUtils.getLanguage(app()));
        a = (MainActivity) launch(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()).get();
        assertNotEquals("ja", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** A first start as the user meets it: notifications allowed, the Android-10 note and the battery guide closed. */
    protected SetupDialog firstStartToSetup() throws Exception {
        // Granting notifications before launch keeps the first-start flow on the path this helper
        // expects.
        shadowOf(app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        controller = launch();
        a = (MainActivity) controller.get();
        // Drains each activity that the first start queues. Each one except the splash is launched
        // and closed through R.id.close, and pausing and resuming MainActivity lets the start
        // checks queue the next one. The loop ends when nothing more was started.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().endsWith(".JSplashActivity")) continue;   // the launch ad: AdsTest
            launch(next).get().findViewById(R.id.close).performClick();
            controller.pause().resume();
            ShadowLooper.idleMainLooper();
        }
        // The setup dialog is expected under "lv1" once the queued screens are closed.
        page = a.tabRoot;
        return (SetupDialog) shown("lv1");
    }

    /**
     * Reads the first CompoundButton found in the row; the row itself is not checkable.
     */
    protected static boolean checked(View row) {
        return ((CompoundButton) Utils.findViewOfType(row, CompoundButton.class)).isChecked();
    }

    @Test
    public void firstStartSetupTurnsOffTheWindowAndButtons() throws Exception {
        SetupDialog setup = firstStartToSetup();
        // The setup dialog starts with winUse checked.
        assertTrue(checked(dialogOf(setup).findViewById(R.id.winUse)));
        // Clicking both rows turns both off, and confirming also leaves over1 false.
        click(dialogOf(setup).findViewById(R.id.winUse));
        click(dialogOf(setup).findViewById(R.id.btnUse));
        dialogOf(setup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(app().config.over1);
        assertFalse(app().config.winUse);
        assertFalse(app().config.btnUse);
        // The settings tab follows, and the start checks go on to the one-time Android-10 overlay note.
        assertFalse(checked(page.view.findViewById(R.id.winUse)));
        // With winUse off, the settings tab hides its pref_win section.
        assertFalse(page.view.findViewById(R.id.pref_win).getVisibility() == View.VISIBLE);
        // The confirm dialog added here is the Android-10 overlay note, and a10over is stored as
        // false after the stop.
        assertTrue(a.confirmDialog.isAdded());
        controller.pause().stop();
        assertFalse(stored().winUse);
        assertFalse(stored().btnUse);
        assertFalse(stored().a10over);
    }

    @Test
    public void setupKeepingTheWindowAsksForTheOverlayPermission() throws Exception {
        SetupDialog setup = firstStartToSetup();
        // Only the button row is turned off. Keeping the window makes the activity request
        // ACTION_MANAGE_OVERLAY_PERMISSION for a result.
        click(dialogOf(setup).findViewById(R.id.btnUse));
        dialogOf(setup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app().config.winUse);
        assertFalse(app().config.btnUse);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    /** The user has enabled the accessibility service: Android creates and connects it. */
    protected CopyService startService() {
        // Listed in the secure setting as package plus "/" plus the class name, so the service is
        // seen as enabled.
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services",
                context().getPackageName() + "/" + CopyService.class.getName());
        CopyService service = Robolectric.buildService(CopyService.class).create().get();
        service.onServiceConnected();
        // Runs the work that onServiceConnected posted to the store handler's looper, then the
        // main looper, before the service is read.
        shadowOf(((android.os.Handler) service.handlers.store).getLooper()).idle();
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void onButtonShowsTheServiceStateAndItsBatteryNote() throws Exception {
        shadowOf(app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        startService();
        // These flags are set and saved before launch, so MainActivity starts with them.
        app().config.a10book = false;
        app().config.glOpt = false;
        app().config.over1 = false;
        app().config.saveInstance();
        controller = launch();
        a = (MainActivity) controller.get();
        // The "on" view opens a StateDialog that shows the service as started, history as enabled,
        // and the window as shown only with input.
        click(a.findViewById(R.id.on));
        StateDialog state = (StateDialog) shown("lv1");
        assertEquals(a.getString(R.string.stat_started), state.statusText.getText().toString());
        assertEquals(a.getString(R.string.enable), state.hisText.getText().toString());
        assertEquals(a.getString(R.string.vis_only_input), state.winText.getText().toString());

        // Battery optimisation on: the warning shows and the notes can't be hidden; its tap opens the guide.
        assertTrue(state.warn2.getVisibility() == View.VISIBLE);
        // While the battery warning warn2 is visible, the switch for hiding the notes stays
        // disabled; tapping warn2 opens OptimizeActivity.
        assertFalse(state.hideOnDlgView.isEnabled());
        click(state.warn2);
        assertEquals(elsaren.global.screen.OptimizeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Optimisation turned off in the system: back in the app the note says so, and hiding the notes is kept.
        shadowOf(a.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        // Pause and resume make the dialog read the battery state again, so warn1 replaces warn2.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(state.warn1.getVisibility() == View.VISIBLE);
        assertFalse(state.warn2.getVisibility() == View.VISIBLE);
        click(state.hideOnDlgView);
        // Once the switch is usable, clicking it stores glHideOnDlg and hides the dialog's
        // bottom_ll.
        assertTrue(stored().glHideOnDlg);
        assertFalse(dialogOf(state).findViewById(R.id.bottom_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void initialStateIsWhatTheServiceStartsWith() throws Exception {
        openSettings();
        click(page.view.findViewById(R.id.view_init_stat));
        InitStateDialog init = (InitStateDialog) shown("lv1");
        // With initSet off the layout is dimmed to 0.4 alpha; turning it on brings it to 1.
        assertEquals(0.4f, init.layout.getAlpha(), 0.01f);
        click(dialogOf(init).findViewById(R.id.initSet));
        assertEquals(1f, init.layout.getAlpha(), 0.01f);
        // These two clicks turn initHis and initWin off, while btn stays on.
        click(dialogOf(init).findViewById(R.id.initHis));
        click(dialogOf(init).findViewById(R.id.initWin));
        assertTrue(stored().initSet);

        // A service created after the settings are stored starts with them: his and win.ena false,
        // btn.ena true.
        CopyService service = startService();
        assertFalse(service.configCommon.his);
        assertFalse(service.configCommon.win.ena);
        assertTrue(service.configCommon.btn.ena);
    }

    @Test
    public void resetWhileLockedNeedsEveryBoxAndClearsTheContactsTab() throws Exception {
        // Installs a package named like the phonebook entry, so the reset dialog shows its
        // contacts box (connectionView).
        android.content.pm.PackageInfo contacts = new android.content.pm.PackageInfo();
        contacts.packageName = app.base.AppEntries.phonebookEntry.packageName;
        shadowOf(context().getPackageManager()).installPackage(contacts);
        openSettings();
        app().config.pass = "1234";
        // The in-code comment marks this call as locking the app, with a password already set.
        app().saveFlag(false);   // locked
        app().config.txtSize = 20;
        a.saveAndNotify();
        app.dialog.ResetDialog reset = openReset();
        assertTrue(reset.connectionView.getVisibility() == View.VISIBLE);
        click(dialogOf(reset).findViewById(R.id.del_set));
        dialogOf(reset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // While locked, a settings-only reset shows the plz_check_all_when_lock toast and changes
        // nothing, so txtSize stays 20.
        assertEquals(a.getString(R.string.plz_check_all_when_lock), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(20, app().config.txtSize);

        // Now all three boxes are checked. The reset then clears the password, turns off tabCon
        // and finishes the activity for a restart.
        click(dialogOf(reset).findViewById(R.id.del_his));
        click(dialogOf(reset).findViewById(R.id.del_con));
        dialogOf(reset).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Either null or "" counts as cleared.
        assertEquals("", app().config.pass == null ? "" : app().config.pass);
        assertFalse(app().config.tabCon);
        assertTrue(a.isFinishing());
        controller.pause().stop();
        a = (MainActivity) launch(shadowOf(a).getNextStartedActivity()).get();
        // The relaunched activity has no history entry in its main tab.
        assertFalse(a.mainTab.hasHistoryEntry());
    }

    /**
     * Depth-first search that returns the view itself when it is a TextView, or else the first
     * TextView among its descendants, or null.
     */
    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        // The instanceof test is part of the loop condition, so a non-group view with no text ends
        // at once with null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView found = firstText(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Font row: the picker's document URI; the file as the external storage provider names it. */
    private void pickFont(String file) {
        // The font row is found through the activity and opens ACTION_OPEN_DOCUMENT for a result.
        click(a.findViewById(R.id.select_font));
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // Document id "primary:" plus "Fonts/" plus the file name, under the external storage
        // authority, for example "primary:Fonts/Hand.ttf".
        Uri picked = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Fonts/" + file);
        // Delivers RESULT_OK with that URI as the picker's answer.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
    }

    /** Native graphics: the real font loader, which refuses a path that holds no file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontPickedThroughThePickerIsKeptAndShown() throws Exception {
        // Hand.ttf is copied into the Fonts folder of external storage, which the "primary:Fonts/"
        // document id points to; Gone.ttf is never created.
        File fonts = new File(Environment.getExternalStorageDirectory(), "Fonts");
        // a real TrueType file: one of the fonts Robolectric's native runtime brings
        FileUtils.copyInputStreamToFile(getClass().getResourceAsStream("/fonts/AndroidClock.ttf"), new File(fonts, "Hand.ttf"));
        openSettings();
        // The missing file shows R.string.is_not_font_file and leaves config.font empty.
        pickFont("Gone.ttf");   // a document no longer on the device: nothing to load
        assertEquals(a.getString(R.string.is_not_font_file), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(android.text.TextUtils.isEmpty(app().config.font));

        pickFont("Hand.ttf");
        // The stored font is the encoded document URI. In "primary:Fonts/Hand.ttf", ':' becomes
        // %3A and '/' becomes %2F, giving the expected suffix.
        assertTrue(app().config.font, app().config.font.endsWith("primary%3AFonts%2FHand.ttf"));
        // Picking a font finishes the activity; the relaunch must apply it.
        assertTrue(a.isFinishing());
        controller.pause().stop();
        a = (MainActivity) launch(shadowOf(a).getNextStartedActivity()).get();
        TextView shown = firstText(a.getWindow().getDecorView());
        // The first TextView of the new window must use exactly the typeface held in
        // fontServices.handle, and that handle must not be null.
        assertTrue(shown.getText().toString(), app().fontServices.handle != null && shown.getTypeface() == app().fontServices.handle);
    }
}
