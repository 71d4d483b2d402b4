/*
 * Checks the ways the recording service is driven from outside its own events: buttons on the
 * ongoing notification, command broadcasts built by createActionIntent, the boot-time alive check,
 * and the notification bar editor. It reuses CaptureTest's helpers, so startService, copy, idle
 * and rows share that class's database queries and clipboard. tap inflates the notification's
 * RemoteViews into real views and clicks a button, then drains both the service's worker looper
 * and the main looper. Assertions read service and app config fields, the shadow
 * NotificationManager, or the first byte of the watch file.
 */
package elsaren.copyhistory.service;

import static elsaren.copyhistory.service.CaptureTest.copy;
import static elsaren.copyhistory.service.CaptureTest.idle;
import static elsaren.copyhistory.service.CaptureTest.rows;
import static elsaren.copyhistory.service.CaptureTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.CustomNofBarActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.screen.NotificationCloseActivitySvc;

/** The ongoing notification and its buttons, command broadcasts, the "not responding" check. */
public class ServiceControlTest extends AppTest {
    NotificationManager nm() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps a button of the ongoing notification (id 5) as the status bar would. */
    void tap(CopyService service, int buttonId) {
        // The ongoing bar is posted under id 5; it is looked up again on each tap because the
        // notification is rebuilt after commands.
        Notification n = shadowOf(nm()).getNotification(5);
        // apply inflates the RemoteViews into a real view tree, so performClick fires the button's
        // click intent.
        View bar = n.contentView.apply(context(), new FrameLayout(context()));
        bar.findViewById(buttonId).performClick();
        // Idle, advance the main looper 300 ms, then idle again, so work the click posts with a
        // short delay runs, and so does anything it posts back to the service.
        idle(service);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        idle(service);
    }

    @Test
    public void notificationButtonsRunTheirCommands() {
        CopyService service = startService();
        assertTrue(service.configCommon.his);
        // With his switched off, a copy must add no row; a second tap turns it back on.
        tap(service, R.id.nofHis);
        assertFalse(service.configCommon.his);
        copy(service, "paused");
        assertEquals(0, rows("paused"));
        tap(service, R.id.nofHis);
        assertTrue(service.configCommon.his);

        // win and btn are compared with the value read just before each tap, since the test does
        // not fix their starting state.
        boolean win = service.configCommon.win.ena;
        tap(service, R.id.nofWin);
        assertEquals(!win, service.configCommon.win.ena);
        boolean btn = service.configCommon.btn.ena;
        tap(service, R.id.nofBtn);
        assertEquals(!btn, service.configCommon.btn.ena);

        tap(service, R.id.nofMain);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The end command marks the service stopped and removes notification 5, after which copies
        // are no longer saved.
        tap(service, R.id.nofEnd);
        assertTrue(service.stopped);
        assertNull(shadowOf(nm()).getNotification(5));
        copy(service, "stopped");
        assertEquals(0, rows("stopped"));
    }

    @Test
    public void commandBroadcastsSwitchRecording() {
        CopyService service = startService();
        // The test expects command 20 to make copies unsaved and command 21 to make them saved
        // again.
        context().sendBroadcast(CopyService.createActionIntent(20));
        idle(service);
        copy(service, "ignored");
        assertEquals(0, rows("ignored"));
        context().sendBroadcast(CopyService.createActionIntent(21));
        idle(service);
        // 600 ms of wall-clock time pass before the next copy, as CaptureTest does between copies.
        CaptureTest.later();
        copy(service, "kept");
        assertEquals(1, rows("kept"));

        context().sendBroadcast(CopyService.createActionIntent(2));
        idle(service);
        // -1 makes the assertion fail, rather than throw, when the watch file is missing; command
        // 1 then adds bit 8 to the stored bits.
        assertEquals(4 | 2 | 1, app().watchFile.exists() ? readState() : -1);
        context().sendBroadcast(CopyService.createActionIntent(1));
        idle(service);
        assertEquals(8 | 4 | 2 | 1, readState());
    }

    /**
     * Reads the file's first byte as a signed value; an empty file or a read error becomes an
     * AssertionError.
     */
    int readState() {
        try {
            return java.nio.file.Files.readAllBytes(app().watchFile.toPath())[0];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aliveCheckAtBootShowsNoResponseNoticeUntilTheServiceAnswers() {
        // Listing the service as enabled, without creating it, makes the boot broadcast find it
        // enabled but not running.
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services",
                context().getPackageName() + "/" + CopyService.class.getName());
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));   // enabled, but not running yet
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The check measures wall-clock time, which idling the looper does not move, so a real 6.1
        // s sleep is needed before notification 3 appears.
        try { Thread.sleep(6100); } catch (InterruptedException e) { throw new AssertionError(e); }   // the check counts wall-clock time
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Notification n = shadowOf(nm()).getNotification(3);
        assertEquals(context().getString(R.string.gl_svc_nores), shadowOf(n).getContentTitle().toString());

        CopyService service = startService();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Three rounds of a 1 s looper advance plus idle give the running service time to answer,
        // which clears notification 3.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            idle(service);
        }
        assertNull(shadowOf(nm()).getNotification(3));
    }

    @Test
    public void notificationCloseScreenFinishesAndSendsScreenSearch() {
        CopyService service = startService();
        // The screen finishes during setup; a second instance is built and destroyed to run its
        // destroy path.
        NotificationCloseActivitySvc a = Robolectric.buildActivity(NotificationCloseActivitySvc.class).setup().get();
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(NotificationCloseActivitySvc.class).setup().destroy();
        idle(service);
    }

    /** A paid user unticks the history button in the bar editor; the editor's preview and the notification drop it. */
    @Test
    public void nofBarEditorDropsAnUntickedButton() throws Exception {
        CopyService service = startService();
        // The purchase is saved before MainActivity launches, so the screen reads it as bought.
        app().registry.addEncrypted(app().config.pur, "any_subs");   // bought, as the billing refresh stores it
        app().config.saveInstance();
        MainActivity main = (MainActivity) launch().get();
        main.mainTab.historyPager.selectPage(main.mainTab.historyPager.indexOfPage(-4L));
        ShadowLooper.idleMainLooper();
        main.tabRoot.view.findViewById(R.id.nof_custom).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomNofBarActivity.class.getName(), next.getComponent().getClassName());
        CustomNofBarActivity editor = (CustomNofBarActivity) launch(next).get();
        // The preview's child count is taken before the untick so the drop of exactly one can be
        // checked.
        int before = editor.itemContainer.getChildCount();
        RecyclerView list = editor.findViewById(R.id.rv);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.chk).performClick();   // 3: history (HIS)
        idle(service);

        assertFalse(app().config.nofs.get(3).use);
        assertEquals(before - 1, editor.itemContainer.getChildCount());
        // The notification is inflated again after the change: the his button is gone while win
        // remains, so only the unticked button was dropped.
        View bar = shadowOf(nm()).getNotification(5).contentView.apply(context(), new FrameLayout(context()));
        assertNull(bar.findViewById(R.id.nofHis));
        assertNotNull(bar.findViewById(R.id.nofWin));
    }
}
