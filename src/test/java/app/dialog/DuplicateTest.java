package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

import elsaren.copyhistory.R;

/** Keeping duplicates is premium; turning it off or losing premium offers the cleanup (count, then delete). */
public class DuplicateTest extends DataTest {
    long rows(String text) {
        return app().getHistoryDatabase().longQuery("select count(*) from cp where txt = ?", text);
    }

    /** Copies text twice more, with other copies between, as duplicates are kept. */
    void addDuplicates() {
        for (String t : new String[]{"twice copied", "other", "twice copied", "another", "twice copied"})
            app().getHistoryDatabase().insertSimple(t, 0);
        assertEquals(3, rows("twice copied"));
    }

    /** Waits for the cleanup dialog's count and deletes. */
    void cleanUp(Dialog d) throws InterruptedException {
        TextView count = d.findViewById(R.id.tv);
        waitFor(() -> d.findViewById(R.id.delete).isEnabled());
        assertEquals(context().getString(R.string.dup_clean_cnt) + " 2", count.getText().toString());
        d.findViewById(R.id.delete).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals(1, rows("twice copied"));
        assertFalse(app().config.duplicate);
    }

    @Test
    public void turningDuplicatesOffCleansThemUp() throws Exception {
        start();
        HashSet<String> pur = new HashSet<>();
        app().registry.addEncrypted(pur, "any_subs");
        app().config.pur = pur;
        main.findViewById(R.id.duplicate).performClick();
        assertTrue(app().config.duplicate);
        addDuplicates();

        main.findViewById(R.id.duplicate).performClick();
        idle();
        cleanUp(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutPremiumKeptDuplicatesAskForCleanupAtStart() throws Exception {
        // Duplicates were kept while the subscription lasted.
        app().config.duplicate = true;
        app().config.saveInstance();
        addDuplicates();
        start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.dup_clean_prem), ((TextView) d.findViewById(R.id.msg)).getText().toString());
        cleanUp(d);
    }
}
