/*
 * Covers the password lock. Rows are locked by setting bit 128 of flg directly, a password is set
 * through the settings row and its two dialogs, and unlock types into the UnlockPage and taps the
 * shared selection-mode OK. The tests check which texts the window shows before and after a
 * password exists, and the toasts and dialogs that a wrong password or a locked option produces.
 */
package elsaren.copyhistory.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.info2.UnlockPage;
import elsaren.copyhistory.R;

/** A password set in settings hides locked rows, tab and folder names until the unlock page takes it. */
public class LockTest extends HistoryScreenTest {
    /** Marks the rows with text as locked (the editor's lock toggle, tested in EditItemTest). */
    protected void lock(String text) {
        // OR keeps the row's other flag bits and marks every row with this text, whatever its
        // parent.
        app().getHistoryDatabase().execUpdate("update cp set flg = flg | 128 where txt = ?", text);
    }

    /** Settings' password row: enters pass and confirms the warning. */
    protected static void setPassword(MainActivity a, String pass) {
        // The first dialog takes the password text; the second is a warning whose positive button
        // confirms it.
        click(a.findViewById(R.id.pass));
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et)).setText(pass);
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    protected static void unlock(MainActivity a, String pass) {
        // The unlock page is the selectionHelper that selectionMode shows as its content.
        UnlockPage page = a.mainTab.selectionHelper;
        page.passwordField.setText(pass);
        click(a.mainTab.selectionMode.okButton);
    }

    @Test
    public void passwordMasksLockedRowsAndTabUntilUnlocked() throws Exception {
        String row = context().getString(R.string.his_row_1);
        String tab = context().getString(R.string.favorite);
        lock(row);
        lock(tab);
        MainActivity a = (MainActivity) launch().get();
        // Without a password, locked rows still show their text.
        assertTrue(texts(a.getWindow().getDecorView()).contains(row));

        setPassword(a, "1234");
        assertEquals("1234", app().config.pass);
        View root = a.getWindow().getDecorView();
        assertFalse(texts(root).contains(row));
        assertFalse(texts(root).contains(tab));
        // Once a password is set, the locked row shows as "******" and the locked tab name as
        // "***".
        assertTrue(texts(root).contains("******"));
        assertTrue(texts(root).contains("***"));

        // Tapping the masked row opens the unlock page instead of the item.
        click(row(a, "******"));
        assertTrue(a.mainTab.selectionMode.content == a.mainTab.selectionHelper);
        // A wrong password shows the incorrect-password toast, keeps the dialog up and leaves the
        // app locked.
        unlock(a, "0000");
        assertEquals(a.getString(R.string.incorrect_pass), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app().isLocked());
        unlock(a, "1234");
        assertFalse(app().isLocked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        root = a.getWindow().getDecorView();
        assertTrue(texts(root).contains(row));
        assertTrue(texts(root).contains(tab));
    }

    @Test
    public void unmaskedFolderNamesShowWhileLockedTextsStayHidden() throws Exception {
        // The favourite tab's row is the one under pid -6 with the localized favourite name.
        long fav = app().getHistoryDatabase().longQuery("select id from cp where pid = -6 and txt = ?", context().getString(R.string.favorite));
        // A row named "Private" is stored in the favourite tab and locked along with fav_row_1.
        app().getHistoryDatabase().insertOrUpdate("Private", null, 1, 0, fav, null, null, null, null);
        lock("Private");
        String text = context().getString(R.string.fav_row_1);
        lock(text);
        MainActivity a = (MainActivity) launch().get();
        // The maskDir option is switched off in the lock-trees dialog before the password is set,
        // so it is in force when locking starts.
        click(a.findViewById(R.id.lock_trees));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.maskDir));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(app().config.maskDir);
        setPassword(a, "1234");
        a.mainTab.historyPager.selectPage(a.mainTab.historyPager.indexOfPage(fav));
        ShadowLooper.idleMainLooper();
        settle();
        // With folder masking off, the locked "Private" name is shown while the locked text in the
        // same tab stays hidden.
        assertTrue(texts(a.getWindow().getDecorView()).contains("Private"));
        assertFalse(texts(a.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void lockOptionsAskToUnlockFirst() throws Exception {
        MainActivity a = (MainActivity) launch().get();
        setPassword(a, "1234");
        // With a password set but the app still locked, the lock options show a toast and open the
        // unlock page rather than their dialog.
        click(a.findViewById(R.id.lock_ope));
        assertEquals(a.getString(R.string.plz_unlock_after_set), ShadowToast.getTextOfLatestToast());
        assertTrue(a.mainTab.selectionMode.content == a.mainTab.selectionHelper);
        unlock(a, "1234");
        // Unlocking alone does not open the options; the second tap below shows the toggle row's
        // dialog.
        assertFalse(a.mainTab.filter.toggleRow.isAdded());
        click(a.findViewById(R.id.lock_ope));
        assertTrue(a.mainTab.filter.toggleRow.dialog.isShowing());
    }
}
