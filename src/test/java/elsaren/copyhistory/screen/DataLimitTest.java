/*
 * Tests the history limit from end to end. With CopyService connected, a copy made while the
 * history holds 100 rows is refused, and DataLimitActivity opens with the count. The reward button
 * is disabled after three rewards in a day, a limit is accepted only when stored encrypted, and an
 * encrypted infinite_storage purchase lets the history grow past 100. copy sets the clipboard and
 * then pumps the service's store looper and the main looper, so the service handles the change.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

import app.copyhistory.db.HistoryDatabase;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;

/** The history limit (App.maxLimit, at least 100, stored encrypted), DataLimitActivity and its reward. */
public class DataLimitTest extends AppTest {
    /**
     * Set by startService; idle and copy use its handler, so they need startService to run first.
     */
    CopyService service;

    /** The system enables and connects the copy service. */
    void startService() {
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services",
                context().getPackageName() + "/" + CopyService.class.getName());
        service = Robolectric.buildService(CopyService.class).create().get();
        // Lets the work queued by create finish before the service is connected.
        idle();
        service.onServiceConnected();
        idle();
    }

    void idle() {
        for (int i = 0; i < 3; i++) {
            // Each round drains the store handler first, then the main looper; three rounds cover
            // work passed back and forth.
            shadowOf(((Handler) service.handlers.store).getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Sets the clipboard and lets the service record the change.
     */
    void copy(String text) {
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        idle();
    }

    /**
     * Saves "row N" rows, where N is the count before each save, until n rows exist. With 3 seeded
     * rows it adds row 3 through row 99; it returns the final count.
     */
    int fillTo(int n) {
        HistoryDatabase db = app().getHistoryDatabase();
        while (db.countAll() < n) db.saveText("row " + db.countAll(), 1);
        return db.countAll();
    }

    int rows(String text) {
        // Counts rows with exactly this text; 0 means the copy was not stored.
        return app().getHistoryDatabase().countQuery("select count(*) from cp where txt = ?", text);
    }

    /** The main screen's add action with the history full opens the limit screen. */
    DataLimitActivity openFromMain() throws Exception {
        MainActivity main = (MainActivity) launch().get();
        // The history is filled after launch and before onAddAction, so the add action finds it
        // full.
        fillTo(100);
        main.mainTab.onAddAction();
        Intent next;
        // Takes started intents until the one for DataLimitActivity, skipping any others that the
        // launch queued.
        do next = shadowOf(main).getNextStartedActivity(); while (!DataLimitActivity.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(DataLimitActivity.class, next).setup().get();
    }

    @Test
    public void fullHistoryStopsTheNextCopyAndOpensLimitScreen() throws Exception {
        startService();
        fillTo(100);
        copy("one too many");
        assertEquals(0, rows("one too many"));
        assertEquals(100, app().getHistoryDatabase().countAll());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(DataLimitActivity.class.getName(), next.getComponent().getClassName());
        DataLimitActivity limit = Robolectric.buildActivity(DataLimitActivity.class, next).setup().get();
        // The text is the stored count over the limit, 100 of 100.
        assertEquals("100 / 100", limit.storageText.getText().toString());
        assertEquals(View.VISIBLE, limit.noSpaceText.getVisibility());
    }

    @Test
    public void rewardButtonRestsAfterThreeRewardsInADay() throws Exception {
        app().config.rewCnt = 3;
        // Three rewards dated now reach the daily cap; saveRew stores them so that the screen sees
        // them.
        app().config.msRewDate = System.currentTimeMillis();
        app().config.saveRew();
        assertFalse(openFromMain().rewardButton.isEnabled());
    }

    @Test
    public void limitStoredInPlainTextIsNotAccepted() {
        // A plain "500" is rejected and the limit falls back to 100; the same value passed through
        // encryptText is read as 500.
        app().config.saveMaxLimit("500");
        assertEquals(100, app().readMaxLimit());
        app().config.saveMaxLimit(app().encryptText("500"));
        assertEquals(500, app().readMaxLimit());
    }

    @Test
    public void infiniteStorageLiftsTheLimit() throws Exception {
        HashSet<String> pur = new HashSet<>();
        // The purchase is added in encrypted form and saved before the service starts.
        app().registry.addEncrypted(pur, "infinite_storage");
        app().config.pur = pur;
        app().config.saveInstance();
        startService();
        fillTo(100);
        copy("beyond the limit");
        assertEquals(1, rows("beyond the limit"));
        DataLimitActivity limit = Robolectric.buildActivity(DataLimitActivity.class).setup().get();
        // 101 is the 100 filled rows plus this copy, shown over the infinite text instead of a
        // number.
        assertEquals("101 / " + limit.getString(R.string.infinite), limit.storageText.getText().toString());
        assertEquals(View.GONE, limit.rewardButton.getVisibility());
        // With infinite storage, the reward button is hidden and the reboot row is shown.
        assertEquals(View.VISIBLE, limit.findViewById(R.id.reboot).getVisibility());
    }
}
