/*
 * Drives the app's data dialog from its menu ids and checks what export and import leave on disk
 * and in the history table. Every dialog test follows one order: open waits until the dialog's
 * list has rows, tap picks a folder row by its shown text, the path or file button answers a
 * picker, and run presses start and waits for the job to end. Export is checked against the
 * written file's lines and import against row counts under the favourite folder. The last two
 * tests launch the read-text and memo screens directly.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.base.AppIdUtils;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MemoActivity;
import elsaren.copyhistory.screen.ReadTextActivity;

/** Export checked tabs to UTF-8 text files; import a text file, one item per line, into a folder; the text and memo screens. */
public class ImportExportTest extends DataTest {
    /** Opens the data dialog of menu id and waits for its list; returns the dialog. */
    Dialog open(int menuId) throws InterruptedException {
        menu(menuId);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.lv);
        // The list fills some time after the dialog shows, so without this wait tap could see an
        // empty adapter and throw.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return d;
    }

    /** Taps the list row that shows text. */
    static void tap(Dialog d, String text) {
        ListView lv = d.findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text.equals(lv.getAdapter().getItem(i))) {
                // The position is passed as the row id too, and no row view is given.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails here with its text, not later with a confusing count.
        throw new AssertionError(text + " not listed");
    }

    /**
     * Presses start and blocks until the close button's label equals the close string, which is
     * taken as the end of the job; then returns the dialog's message for the assertions.
     */
    String run(Dialog d) throws InterruptedException {
        d.findViewById(R.id.start).performClick();
        TextView close = d.findViewById(R.id.close);
        waitFor(() -> close.getText().toString().equals(context().getString(R.string.close)));
        return ((TextView) d.findViewById(R.id.msg)).getText().toString();
    }

    long rowsIn(long pid) {
        // Only grp 0 rows are counted, so folder rows under the same pid do not change the number.
        return app().getHistoryDatabase().longQuery("select count(*) from cp where pid = ? and grp = 0", pid);
    }

    long favoriteId() {
        // The favourite folder is the grp 1 row whose text is the favourite string; its id is the
        // pid of its items.
        return app().getHistoryDatabase().longQuery("select id from cp where grp = 1 and txt = ?", context().getString(R.string.favorite));
    }

    @Test
    public void exportWritesCheckedTabAsUtf8Lines() throws Exception {
        start();
        // The folder now holds this row plus the three seeded favourite rows, which is why four
        // lines and "(4)" are expected below.
        app().getHistoryDatabase().insertSimple("日本語の行", favoriteId());
        File picked = new File(context().getFilesDir(), "out");
        Dialog d = open(R.id.menu_export);
        tap(d, context().getString(R.string.favorite));
        d.findViewById(R.id.path_select).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, treeOf(picked));
        String msg = run(d);

        // Export writes into the copy_history_exp subdirectory of the picked tree, and one checked
        // tab gives exactly one file.
        File[] files = new File(picked, "copy_history_exp").listFiles();
        assertEquals(msg, 1, files.length);
        List<String> lines = new ArrayList<>(Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8));
        List<String> expected = new ArrayList<>(Arrays.asList("日本語の行", context().getString(R.string.fav_row_1),
                context().getString(R.string.fav_row_2), context().getString(R.string.fav_row_3)));
        // Both lists are sorted because the test checks which lines are written, not their order.
        Collections.sort(lines);
        Collections.sort(expected);
        assertEquals(expected, lines);
        assertTrue(msg, msg.contains("(4)"));
    }

    @Test
    public void importAddsOneItemPerLineIntoChosenFolder() throws Exception {
        start();
        File text = new File(context().getFilesDir(), "memo.txt");
        // CRLF endings, one empty line and three text lines, written as Shift_JIS so the import
        // has to detect the charset: the three non-empty lines give the before + 3 checked below,
        // so the empty line must add no row.
        String body = "クリップボードの履歴を保存します\r\n\r\nテキストを一行ずつ取り込みます\r\n日本語の文字コードを判定します\r\n";
        Files.write(text.toPath(), body.getBytes(Charset.forName("Shift_JIS")));
        long before = rowsIn(favoriteId());

        Dialog d = open(R.id.menu_import);
        tap(d, context().getString(R.string.favorite));
        d.findViewById(R.id.select_file).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, documentOf(text));
        // The preview names the detected charset and shows the lines.
        String preview = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(preview, preview.contains("Shift_JIS") && preview.contains("日本語の文字コードを判定します"));
        // Closes the preview dialog; the import itself is still started from d.
        ShadowDialog.getLatestDialog().dismiss();

        String msg = run(d);
        assertTrue(msg, msg.contains(context().getString(R.string.success)));
        assertEquals(before + 3, rowsIn(favoriteId()));
        // The line is stored exactly once in the folder, not once per read or with its line
        // ending.
        assertEquals(1, app().getHistoryDatabase().longQuery("select count(*) from cp where pid = ? and txt = ?", favoriteId(), "テキストを一行ずつ取り込みます"));
    }

    @Test
    public void emptyImportFileAddsNothing() throws Exception {
        start();
        File text = new File(context().getFilesDir(), "empty.txt");
        // A zero-byte file must still end in the success message while leaving the folder's row
        // count unchanged.
        Files.write(text.toPath(), new byte[0]);
        long before = rowsIn(favoriteId());

        Dialog d = open(R.id.menu_import);
        tap(d, context().getString(R.string.favorite));
        d.findViewById(R.id.select_file).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, documentOf(text));
        ShadowDialog.getLatestDialog().dismiss();

        String msg = run(d);
        assertTrue(msg, msg.contains(context().getString(R.string.success)));
        assertEquals(before, rowsIn(favoriteId()));
    }

    @Test
    public void readTextShowsTheTextItIsOpenedWith() throws Exception {
        Intent open = new Intent(context(), ReadTextActivity.class).putExtra("s", "a long text to read");
        ReadTextActivity r = (ReadTextActivity) launch(open).get();
        assertEquals("a long text to read", r.tv.getText().toString());
        // After start the screen must no longer carry the "s" extra in its intent.
        assertTrue(!r.getIntent().hasExtra("s"));
    }

    @Test
    public void memoSelectsItsTextAndF2StepsTheLanguage() throws Exception {
        MemoActivity m = (MemoActivity) launch(new Intent(context(), MemoActivity.class)).get();
        EditText et = m.findViewById(R.id.et);
        String text = context().getString(R.string.text);
        // The memo opens with the sample text, the line separator, then the text string.
        assertEquals(context().getString(R.string.sample_text) + CopyHistoryBase.lineSeparator + text, et.getText().toString());
        // The selection spans exactly the trailing text string.
        assertEquals(text, et.getText().subSequence(et.getSelectionStart(), et.getSelectionEnd()).toString());

        // Sets a known starting language so the F2 step can be checked: from "ja" one press must
        // give "ka", finish the memo and start a new MemoActivity.
        AppIdUtils.setLanguage(context(), "ja");
        m.onKeyDown(KeyEvent.KEYCODE_F2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
        assertEquals("ka", AppIdUtils.getLanguage(context()));
        assertTrue(m.isFinishing());
        assertEquals(MemoActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
