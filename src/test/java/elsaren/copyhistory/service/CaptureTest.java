package elsaren.copyhistory.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.screen.Clipboard10Activity;
import elsaren.copyhistory.screen.ScreenTextActivity;

/** What the user copies is saved into the history (table cp, root rows pid 0, grp 0). */
public class CaptureTest extends AppTest {
    /** As the system does: the user enables the accessibility service, Android creates and connects it. */
    static CopyService startService() {
        Context c = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(c.getContentResolver(), "enabled_accessibility_services",
                c.getPackageName() + "/" + CopyService.class.getName());
        CopyService service = Robolectric.buildService(CopyService.class).create().get();
        idle(service);
        service.onServiceConnected();
        idle(service);
        return service;
    }

    /** Runs what the service posted on its worker thread and on the main thread. */
    static void idle(CopyService service) {
        for (int i = 0; i < 3; i++) {
            shadowOf(((Handler) service.handlers.store).getLooper()).idle();
            ShadowLooper.idleMainLooper();
            FutureTask<Void> done = new FutureTask<>(() -> null);   // the lists load in AsyncTasks
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            for (int j = 0; j < 3000 && !done.isDone(); j++) {
                ShadowLooper.idleMainLooper();
                SystemClock.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The user copies a text in some app; 600 ms pass before the next copy unless told otherwise. */
    static void copy(CopyService service, String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
        idle(service);
    }

    /** 600 ms of wall-clock time pass (the repeat check reads System.currentTimeMillis). */
    static void later() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static int rows(String text) {
        return ((App) RuntimeEnvironment.getApplication()).getHistoryDatabase()
                .countQuery("select count(*) from cp where pid = 0 and grp = 0 and txt = ?", text);
    }

    static int copyCount(String text) {
        return ((App) RuntimeEnvironment.getApplication()).getHistoryDatabase()
                .countQuery("select cnc from cp where pid = 0 and grp = 0 and txt = ?", text);
    }

    @Test
    public void copiedTextsAreSavedAndARepeatWithin500msIsDropped() throws Exception {
        CopyService service = startService();
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "alpha"));
        cm.setPrimaryClip(ClipData.newPlainText("", "alpha"));   // the same clip again at once: dropped
        idle(service);
        later();
        later();
        copy(service, "beta");
        later();
        copy(service, "alpha");   // a repeat later: counted on the existing row (no duplicates by default)
        assertEquals(1, rows("alpha"));
        assertEquals(2, copyCount("alpha"));
        assertEquals(1, rows("beta"));

    }

    @Test
    public void mainScreenRecordsWhileOpenAndTheServiceSkips() throws Exception {
        CopyService service = startService();
        Activity main = launch().get();
        idle(service);
        assertTrue(service.ignoreClips);
        copy(service, "gamma");
        assertEquals(1, rows("gamma"));
        assertEquals(1, copyCount("gamma"));
    }

    @Test
    public void copyButtonClickOnAndroid10OpensClipboardScreenThatSaves() {
        CopyService service = startService();
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "delta"));
        service.lastText = null;   // Android 10+: the service itself got no clipboard event
        AccessibilityEvent click = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        click.setPackageName("com.example.notes");
        click.getText().add("Copy");
        service.onAccessibilityEvent(click);
        idle(service);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(Clipboard10Activity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Clipboard10Activity.class, next).setup().get().onWindowFocusChanged(true);
        idle(service);
        assertEquals(1, rows("delta"));
    }

    @Test
    public void duplicatesFollowTheSetting() {
        CopyService service = startService();
        for (String s : new String[] {"a", "b", "a"}) { copy(service, s); later(); }
        assertEquals(1, rows("a"));
        app().config.duplicate = true;
        for (String s : new String[] {"c", "b", "c", "c"}) { copy(service, s); later(); }
        assertEquals(2, rows("c"));   // a repeat of the newest row is not added again
        assertEquals(2, rows("b"));
    }

    @Test
    public void historyIsTrimmedToHisTrim() {
        CopyService service = startService();
        app().config.hisTrim = 2;
        for (String s : new String[] {"one", "two", "three"}) { copy(service, s); later(); }
        assertEquals(2, app().getHistoryDatabase().countQuery("select count(*) from cp where pid = 0 and grp = 0"));
        assertEquals(0, rows("one"));
        assertEquals(1, rows("three"));
    }

    /** A CopyListenActivity screen (screen text, opened by the service) records while open; closed, the service records again. */
    @Test
    public void screenTextScreenRecordsWhileOpen() throws Exception {
        CopyService service = startService();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(AccessibilityNodeInfo.obtain());
        shadowOf(service).setRootInActiveWindow(root);
        service.onCommand(CopyService.createActionIntent(12));
        idle(service);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ScreenTextActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> screen = launch(next);
        idle(service);
        assertTrue(service.ignoreClips);
        copy(service, "epsilon");
        assertEquals(1, copyCount("epsilon"));

        screen.pause().stop().destroy();
        idle(service);
        assertFalse(service.ignoreClips);
        later();
        copy(service, "zeta");
        assertEquals(1, rows("zeta"));
    }

    /** Copied in another app while the main screen is away and no service records: on return the screen reads the clipboard and saves it. */
    @Test
    public void mainScreenReadsTheClipboardOnReturn() throws Exception {
        ActivityController<? extends Activity> main = launch().windowFocusChanged(true);
        main.pause().stop();
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "copied elsewhere"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows("copied elsewhere"));
        main.restart().start().resume().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows("copied elsewhere"));
    }

    /** Android 10+: text selected in a field is kept, and the app's Copy button saves it though the service reads no clipboard. */
    @Test
    public void selectedTextIsSavedOnTheCopyClick() {
        CopyService service = startService();
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setPackageName("com.example.notes");
        field.setEditable(true);
        field.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_COPY);
        AccessibilityEvent select = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
        select.setPackageName("com.example.notes");
        select.getText().add("foxtrot uniform");
        select.setFromIndex(0);
        select.setToIndex(7);
        shadowOf(select).setSourceNode(field);
        service.onAccessibilityEvent(select);
        AccessibilityEvent click = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        click.setPackageName("com.example.notes");
        click.getText().add("Copy");
        service.onAccessibilityEvent(click);
        idle(service);
        assertEquals(1, rows("foxtrot"));
    }
}
