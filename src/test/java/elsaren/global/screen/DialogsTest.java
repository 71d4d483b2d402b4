/*
 * Drives the app's dialogs and side screens under Robolectric. Each test sets config flags or
 * Firebase remote-config defaults, launches MainActivity, taps views, and then checks the next
 * started intent, the shown dialog or the saved config. The `main` field is filled by start() and
 * read by the later steps. Posted work is flushed by idling the main looper and the service's
 * store looper, so each step runs in the order act, idle, assert. resetRemote clears the remote
 * JSON after every test, so a later launch does not inherit a forced update or a minimum Android
 * version.
 */
package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.base.AppEntries;
import app.base.AppInfo;
import app.screen.SettingsPage;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.A10NocAppActivity;
import elsaren.copyhistory.screen.ChoiceAppActivitySvc;
import elsaren.copyhistory.screen.EditActivity;
import elsaren.copyhistory.screen.EditActivitySvc;
import elsaren.copyhistory.screen.Main2Activity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/** Rate, share, other apps, update, minimum Android, optimisation guide, permissions, light mode, app pickers. */
public class DialogsTest extends AppTest {
    /**
     * Set by start() and replaced when a test relaunches; tests read its dialogs, tabs and started
     * intents.
     */
    private MainActivity main;

    @After
    public void resetRemote() {
        // The forced-update and old-Android tests put JSON under "cp_greitem". Without this reset,
        // a later test's launch would show the update dialog or the old-version notice.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("cp_greitem", ""));
    }

    /** The main screen once the first-run note was read and the optimisation guide closed. */
    private MainActivity start() throws Exception {
        // saveInstance persists both flags before the launch, so the new activity reads them. When
        // glOpt keeps its default, launching starts OptimizeActivity first, as the guide test
        // relies on.
        app().config.a10book = false;
        app().config.glOpt = false;
        app().config.saveInstance();
        main = (MainActivity) launch().get();
        return main;
    }

    private SettingsPage settings() throws Exception {
        start();
        // Selects the pager page whose id is -4, then idles so the switch runs before tabRoot is
        // returned as the SettingsPage.
        main.mainTab.historyPager.selectPage(main.mainTab.historyPager.indexOfPage(-4L));
        ShadowLooper.idleMainLooper();
        return main.tabRoot;
    }

    private String storePage() {
        // Reads from the application's shadow, not an activity's, so it catches store links opened
        // from any screen. Each call takes one intent off the queue.
        return shadowOf(app()).getNextStartedActivity().getDataString();
    }

    private static AlertDialog latest() {
        // Idles first so a dialog posted to the main looper is shown before ShadowAlertDialog is
        // asked. Returns null if no dialog was shown.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps the dialog's OK button (the dialog hands the tap on through the main looper). */
    private static void press(AlertDialog d) {
        // The click is only handed on through the main looper, so the idle that follows is what
        // runs the dialog's action.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** As the system does: the user enables the accessibility service and Android connects it. */
    private CopyService startService() {
        // Lists the service in the secure setting, in Android's package/class form, before it is
        // created, so the service's own checks see it enabled.
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services",
                context().getPackageName() + "/" + CopyService.class.getName());
        CopyService service = Robolectric.buildService(CopyService.class).create().get();
        // Robolectric's create() runs only onCreate, so the connection callback the system would
        // send is made here by hand.
        service.onServiceConnected();
        idle(service);
        return service;
    }

    private static void idle(CopyService service) {
        // Repeated three times, because work on the store looper can post to the main looper and
        // back. A single pass would leave those follow-up messages unrun.
        for (int i = 0; i < 3; i++) {
            // The store handler has its own looper, separate from the main one, so it must be
            // idled on its own.
            shadowOf(((Handler) service.handlers.store).getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first search that returns the first view of type c, the root itself included, or null
     * if there is none.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Starts the main screen with the service running, the rate clock started days ago and much use counted. */
    private MainActivity runFor(CopyService service, int days) throws Exception {
        // Moves the rate clock back by whole days. For 31 days that is 31 × 86,400,000 =
        // 2,678,400,000 ms. The 24L keeps the product in long, since that value exceeds int's
        // 2,147,483,647.
        app().config.msRate = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        app().config.addUseRateDebug();
        start();
        for (int i = 0; i < 3; i++) {   // the screen pings the service; its answer a second later shows it running
            idle(service);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return main;
    }

    @Test
    public void rateAskedAfterLongUseAndYesOpensStore() throws Exception {
        // With the permission granted, the start-up dialog that asks for notifications does not
        // open next to the rate dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        runFor(startService(), 31);
        assertTrue(main.askDialog.dialog.isShowing());
        main.askDialog.dialog.findViewById(R.id.rate_yes).performClick();
        // Yes stores 2 in rated and opens the store page for this package.
        assertEquals(2, app().config.rated);
        assertEquals("market://details?id=" + context().getPackageName(), storePage());
    }

    @Test
    public void rateWaitsAMonthAndNoStopsTheAsking() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CopyService service = startService();
        // One service is reused across three launches. At 29 days nothing is asked; at 31 days the
        // dialog opens and No stores -1.
        assertFalse(runFor(service, 29).askDialog.isAdded());
        runFor(service, 31).askDialog.dialog.findViewById(R.id.rate_no).performClick();
        assertEquals(-1, app().config.rated);
        // Once rated is -1, even a month-old clock does not add the dialog again.
        assertFalse(runFor(service, 31).askDialog.isAdded());
    }

    @Test
    public void shareAppSendsTheStoreLink() throws Exception {
        settings().view.findViewById(R.id.gl_fab_share).performClick();
        AlertDialog d = latest();
        // The "other" button sends ACTION_CHOOSER, which wraps the share intent whose text ends
        // with the web store link.
        d.findViewById(R.id.other).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + context().getPackageName()));
        // This button aims the same text at one fixed package instead of using a chooser.
        d.findViewById(R.id.twitter).performClick();
        Intent tw = shadowOf(main).getNextStartedActivity();
        assertEquals("com.twitter.android", tw.getPackage());
        assertEquals(text, tw.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherAppsListsTheSiblingsAndOpensTheirStorePage() throws Exception {
        settings().view.findViewById(R.id.watch_dev_app).performClick();
        ListView list = find(latest().getWindow().getDecorView(), ListView.class);
        // The list shows every AppEntries entry but one; the first row never opens this app's own
        // page.
        assertEquals(AppEntries.entries.length - 1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String page = storePage();
        assertTrue(page, page.startsWith("market://details?id=elsaren."));
        assertFalse(page.endsWith("=" + context().getPackageName()));
    }

    @Test
    public void forcedUpdateWhenRemoteVersionIsNewer() throws Exception {
        // The cp_greitem JSON carries vFup, and this value counts as newer than the installed app.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("cp_greitem", "{\"vFup\":59}"));
        start();
        AlertDialog d = (AlertDialog) main.appUpdateDialog.getDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A forced update stays on screen after OK; the tap only opens the store page.
        assertTrue(d.isShowing());
        assertEquals("market://details?id=" + context().getPackageName(), storePage());
    }

    @Test
    public void olderAndroidThanSupportedShowsTheNotice() throws Exception {
        // With empty remote config, neither the notice nor the update dialog appears.
        assertEquals(View.GONE, start().findViewById(R.id.gl_old_version_area).getVisibility());
        assertFalse(main.appUpdateDialog.isAdded());
        // The minimum version is read at launch, so a fresh MainActivity is launched after vSup is
        // set.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("cp_greitem", "{\"vSup\":99}"));
        main = (MainActivity) launch().get();
        View area = main.findViewById(R.id.gl_old_version_area);
        assertEquals(View.VISIBLE, area.getVisibility());
        area.performClick();
        assertEquals("market://details?id=" + context().getPackageName(), storePage());
    }

    @Test
    public void optimizeGuideOpensAtStartAndLeadsToTheSettings() throws Exception {
        app().config.a10book = false;
        app().config.saveInstance();
        // glOpt keeps its default here, so launching the main screen starts OptimizeActivity at
        // once. That screen is then launched from the intent to get a real instance.
        Intent next = shadowOf(launch().get()).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), next.getComponent().getClassName());
        OptimizeActivity opt = (OptimizeActivity) launch(next).get();
        // the battery exemption is missing: its dialog opens by itself and asks the system
        press(latest());
        Intent req = shadowOf(opt).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, req.getAction());
        assertEquals("package:" + context().getPackageName(), req.getDataString());

        // Tapping row 1 records its id in glOptTap and opens a dialog whose OK leads to the system
        // settings.
        TableLayout rows = opt.findViewById(R.id.tl);
        rows.getChildAt(1).performClick();
        assertTrue(app().config.glOptTap.contains(1491946873));
        press(latest());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(opt).getNextStartedActivity().getAction());

        // Once the exemption is granted, regaining focus makes the guide check again and drop the
        // battery row.
        shadowOf(context().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context().getPackageName(), true);
        opt.onWindowFocusChanged(true);
        assertNull(opt.batteryRowView);
        // Close clears glOpt, so the guide does not open on the next start, and then finishes the
        // screen.
        opt.findViewById(R.id.close).performClick();
        assertFalse(app().config.glOpt);
        assertTrue(opt.isFinishing());
    }

    @Test
    public void notificationPermissionAskedAtStart() throws Exception {
        start();
        AlertDialog d = latest();
        // Without POST_NOTIFICATIONS, start-up shows this message; its OK requests the permission.
        assertEquals(context().getString(R.string.gl_post_notification), shadowOf(d).getMessage().toString());
        press(d);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void clipAccessNoteCopiesTheSettingNameAndOpensSettings() throws Exception {
        settings().view.findViewById(R.id.overlap12).performClick();
        // The button copies fallback_clip to the clipboard and then opens the system settings.
        latest().findViewById(R.id.a12_find_setting_btn).performClick();
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(context().getString(R.string.fallback_clip), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void lightModeTurnsTheServiceOff() throws Exception {
        CopyService service = startService();
        // The service is active as soon as it connects.
        assertTrue(service.active);
        settings().view.findViewById(R.id.light_mode).performClick();
        LightModeActivity light = (LightModeActivity) launch(shadowOf(main).getNextStartedActivity()).get();
        light.findViewById(R.id.sw).performClick();
        // The switch reaches the service through its looper, so it is idled before the service's
        // state is checked.
        idle(service);
        // The first tap sets mode 1 and stops the service; the second tap turns it back on.
        assertEquals(1, light.mode);
        assertFalse(service.active);
        light.findViewById(R.id.sw).performClick();
        idle(service);
        assertTrue(service.active);
    }

    /** Installs an app with a launcher screen, as the pickers list only those. */
    private void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(context().getPackageManager()).installPackage(p);
        ComponentName screen = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A package alone has no launcher activity; adding the activity plus a MAIN/LAUNCHER
        // filter makes it show in launcher queries.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(screen, launcher);
    }

    /** Waits for the picker's list, loaded on a worker thread, and ticks the row of pkg. */
    private static void tick(ListView list, String pkg) throws Exception {
        // Tries up to 500 times with 10 ms sleeps, about 5 s of real time, while the worker thread
        // loads. Idling lets the post that shows the list run. If the list is still hidden, the
        // search below runs anyway.
        for (int i = 0; i < 500 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are AppInfo items, matched by packageName; the first match is ticked.
            if (pkg.equals(((AppInfo) list.getAdapter().getItem(i)).packageName)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Reached when no row has pkg, which fails the test.
        throw new AssertionError(pkg + " not listed");
    }

    @Test
    public void appChoiceReturnsThePreselectedAndTheTickedApps() throws Exception {
        install("com.example.notes");
        install("com.example.kept");
        // "com.example.kept" is preselected in a10noc and saved before the screen reads it.
        app().config.a10noc.add("com.example.kept");
        app().config.saveInstance();
        settings().view.findViewById(R.id.a10noc).performClick();
        A10NocAppActivity noc = (A10NocAppActivity) launch(shadowOf(main).getNextStartedActivity()).get();
        noc.findViewById(R.id.add).performClick();
        // Add starts the picker for a result, and the picker is launched from that recorded
        // intent.
        GLAppChoiceActivity choice = (GLAppChoiceActivity) launch(shadowOf(noc).getNextStartedActivityForResult().intent).get();
        tick(choice.listView, "com.example.notes");
        choice.okButton.performClick();
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // Compared as sets, so order does not matter. "ret" holds the preselected app plus the
        // ticked one.
        assertEquals(new HashSet<>(Arrays.asList("com.example.kept", "com.example.notes")),
                new HashSet<>(Arrays.asList(shadowOf(choice).getResultIntent().getStringArrayExtra("ret"))));
    }

    /** Screens that only the manifest (or the floating window's service) opens come up from their intent. */
    @Test
    public void manifestOnlyScreensOpenFromTheirIntent() throws Exception {
        start();
        Main2Activity second = (Main2Activity) launch(new Intent(context(), Main2Activity.class)).get();
        assertFalse(second.isFinishing());
        assertTrue(texts(second.getWindow().getDecorView()).contains(context().getString(R.string.app_name)));

        // Called before the editor screen is launched, so that screen finds what it needs; it then
        // opens with focus in the title input.
        main.mainTab.makeIntent(EditActivity.class, EditActivitySvc.class);   // the history that asks for the editor
        EditActivitySvc edit = (EditActivitySvc) launch(new Intent(context(), EditActivitySvc.class)).get();
        assertFalse(edit.isFinishing());
        assertTrue(edit.popupHelper.titleInput.hasFocus());

        // The "pid" extra of 7 becomes selectedPid.
        ChoiceAppActivitySvc apps = (ChoiceAppActivitySvc) launch(new Intent(context(), ChoiceAppActivitySvc.class).putExtra("pid", 7L)).get();
        assertEquals(7L, apps.selectedPid);

        ActivityController<? extends Activity> dbg = launch(new Intent(context(), JDBGActivity.class));
        assertFalse(dbg.get().isFinishing());
        // Taken through pause, stop and destroy so its teardown runs within the test.
        dbg.pause().stop().destroy();

        assertFalse(launch(new Intent(context(), InCancelActivity.class)).get().isFinishing());
        // InCancelActivity stays open, while ProcessKeepActivity finishes itself during launch.
        assertTrue(launch(new Intent(context(), ProcessKeepActivity.class)).get().isFinishing());

        install("com.example.notes");
        AppSelectActivity select = (AppSelectActivity) launch(new Intent(context(), AppSelectActivity.class)).get();
        tick(select.listView, "com.example.notes");
        select.okButton.performClick();
        assertTrue(select.isFinishing());
        // OK saves the ticked package into config.apps before finishing.
        assertTrue(app().config.apps.contains("com.example.notes"));
    }
}
