/*
 * Robolectric tests of the backup and restore dialogs opened from the options menu. Folders and
 * files reach the dialogs by answering the document pickers with local files under the app's files
 * dir. The count of cp rows whose text is row shows which data is live. A row renamed after the
 * backup comes back only if the restore replaced the data, and it stays counted when a file that
 * is no database is refused.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import elsaren.copyhistory.R;

/** Back up copy.db into a picked folder, restore it, and refuse a file that is no database. */
public class BackupRestoreTest extends DataTest {
    String row;

    /**
     * row must be set first; it holds the text of a history row present from the start, read from
     * R.string.his_row_1.
     */
    long rows() {
        return app().getHistoryDatabase().longQuery("select count(*) from cp where txt = ?", row);
    }

    /** Clicks the dialog's start button and waits until its close button says close. */
    TextView run(Dialog d) throws InterruptedException {
        d.findViewById(R.id.start).performClick();
        TextView close = d.findViewById(R.id.close);
        // The close button's label turning to the close string marks the end of the run; the
        // message view is read only after that.
        waitFor(() -> close.getText().toString().equals(close.getContext().getString(R.string.close)));
        return d.findViewById(R.id.msg);
    }

    @Test
    public void backupThenRestoreBringsBackChangedRow() throws Exception {
        start();
        startService();
        row = context().getString(R.string.his_row_1);
        File picked = new File(context().getFilesDir(), "picked");

        menu(R.id.menu_backup);
        Dialog d = ShadowDialog.getLatestDialog();
        // The path button opens the folder picker, which is answered with picked as the chosen
        // tree.
        d.findViewById(R.id.path_select).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, treeOf(picked));
        TextView msg = run(d);
        assertTrue(msg.getText().toString(), msg.getText().toString().contains(context().getString(R.string.success)));
        File[] baks = new File(picked, "copy_history_bak").listFiles();
        // Exactly one backup file lands in copy_history_bak inside the picked folder.
        assertEquals(1, baks.length);
        // The service, stopped around the copy, records again once the dialog is closed.
        d.findViewById(R.id.close).performClick();
        idle();
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "after backup"));
        idle();
        assertEquals(1, app().getHistoryDatabase().longQuery("select count(*) from cp where txt = ?", "after backup"));

        // Renaming the row after the backup makes rows() 0, so a count of 1 after the restore can
        // only come from the backed-up data.
        app().getHistoryDatabase().execUpdate("update cp set txt = ? where txt = ?", "changed", row);
        assertEquals(0, rows());

        menu(R.id.menu_restore);
        Dialog r = ShadowDialog.getLatestDialog();
        ListView lv = r.findViewById(R.id.lv);
        // The restore list fills asynchronously; waiting for exactly one entry ensures the backup
        // just made is the one clicked.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        msg = run(r);
        assertTrue(msg.getText().toString(), msg.getText().toString().endsWith(context().getString(R.string.success)));
        assertEquals(1, rows());
    }

    @Test
    public void restoreRefusesFileThatIsNoDatabase() throws Exception {
        start();
        row = context().getString(R.string.his_row_1);
        File text = new File(context().getFilesDir(), "notes.db");
        // The file has a .db name with plain text inside, so the name alone does not give it away.
        Files.write(text.toPath(), "just some text, no database".getBytes());

        menu(R.id.menu_restore);
        Dialog r = ShadowDialog.getLatestDialog();
        // Waits for select_file to become enabled before clicking it.
        waitFor(() -> r.findViewById(R.id.select_file).isEnabled());
        r.findViewById(R.id.select_file).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, documentOf(text));
        TextView warn = r.findViewById(R.id.tv_warn);
        // The warning appears as soon as the file is picked, before start is pressed.
        assertEquals(context().getString(R.string.this_is_not_bak_file), warn.getText().toString());

        TextView msg = run(r);
        assertTrue(msg.getText().toString(), msg.getText().toString().endsWith("invalid file format"));
        // The refused restore leaves the existing data in place: the row still counts 1.
        assertEquals(1, rows());
    }
}
