/*
 * Carries out one of three jobs, chosen by the constructor through kind: start does the work and
 * stop shows its outcome. Kind 0 replaces the history database file with one picked in an
 * ImportDialog, logging into the shared StringBuilder. Kind 1 runs one Task, then a second one,
 * then dismisses a PopupView. Kind 2 fills the activity's app list and attaches an adapter. start
 * and stop read the untyped source, target and result fields with casts that depend on kind, so
 * each constructor and its switch cases must stay in step.
 */
package app.dialog;

import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import app.base.AppListAdapter;
import app.base.Utils;
import app.copyhistory.service.ServiceHelper;
import app.info2.PopupView;
import app.common.Task;
import elsaren.copyhistory.App;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.PrefixFilenameFilter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.A10NocAppActivity;

/** バックグラウンドで処理する場合のヘルパー */
public final class WorkTask extends ServiceHelper {
    /** 処理の種類 */
    public final int kind;

    /** 処理に伴う参照、副作用 */
    public Object result;

    /** 処理の引数、対象 */
    public final Object target;

    /** 処理元 */
    public final Object source;

    public WorkTask(ImportDialog dialog, StringBuilder buffer) {
        super();
        kind = 0;
        source = dialog;
        target = buffer;
    }

    public WorkTask(Task task, Task after, PopupView pv) {
        super();
        kind = 1;
        result = task;
        target = after;
        source = pv;
    }

    /** アプリ一覧の非通知データの作成 */
    public WorkTask(A10NocAppActivity page, ListView lv, View bg) {
        super();
        kind = 2;
        source = page;
        result = lv;
        target = bg;
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0:
                final StringBuilder work = (StringBuilder) target;
                final ImportDialog dialog = (ImportDialog) source;
                InputStream is = null;
                // Null means success; any exception below replaces it with its message, which stop
                // then shows.
                result = null;
                FileOutputStream os = null;
                try {
                    dialog.finishOnDismiss = true;
                    App app = dialog.app;
                    File dbFile = app.getDatabasePath(app.getHistoryDatabase().getDatabaseName());
                    // The copy service is stopped before the database file is touched.
                    dialog.stopCopyService(dialog.app);
                    // DBと同名で始まるファイルの一覧
                    String dbName = dbFile.getName();
                    File parentFile = dbFile.getParentFile();
                    // listFiles returns null when the folder can't be read; an empty array then
                    // makes the loop log no names.
                    File[] files = null != parentFile ? parentFile.listFiles(new PrefixFilenameFilter(dbName)) : null;
                    if (null == files) {
                        files = new File[0];
                    }
                    for (File f : files) {
                        String name = f.getName();
                        long size = f.length();
                        work.append(name).append(CopyHistoryBase.lineSeparator);
                    }
                    // 入力元ファイルを開く
                    is = dialog.app.getContentResolver().openInputStream(dialog.selectedFile.getUri());
                    // Aborting here leaves the database file untouched, and the catch turns this
                    // message into result.
                    if (null == is) {
                        throw new Exception(dialog.loadString(R.string.fail_open_file));
                    }
                    // SQLite side files of the current database. Once the main file is overwritten
                    // they belong to the old contents, so they are deleted after the copy.
                    final HashSet<String> cleanFiles = new HashSet<>();
                    cleanFiles.add(dbFile.getName() + "-journal");
                    cleanFiles.add(dbFile.getName() + "-wal");
                    cleanFiles.add(dbFile.getName() + "-shm");

                    // Must come before the FileOutputStream below, because opening that stream
                    // truncates the current database file.
                    if (!dialog.app.isCorrectDb(dialog.selectedFile)) {
                        throw new Exception("invalid file format");
                    }
                    // 保存先を開く
                    os = new FileOutputStream(dbFile);
                    // 移し替え
                    copyStream(is, os);
                    work.append(CopyHistoryBase.lineSeparator);
                    // ジャーナルファイル等の削除
                    for (String cf : cleanFiles) {
                        boolean deleted = false;
                        // A failed delete is logged and skipped; only files actually removed are
                        // written to the log.
                        try {
                            File f = new File(dbFile.getParent(), cf);
                            deleted = f.delete();
                        } catch (Exception e) {
                            Utils.logError(e);
                        }
                        if (deleted) {
                            work.append("clean ").append(cf);
                            work.append(CopyHistoryBase.lineSeparator);
                        }
                    }
                } catch (Exception e) {
                    Utils.logError(e);
                    result = e.getMessage();
                } finally {
                    Utils.closeQuietly(is);
                    Utils.closeQuietly(os);
                    // Runs on success and on failure alike, so the app reopens a database after
                    // the stop above.
                    dialog.app.getHistoryDatabase().reopen();
                }
                break;

            case 1:
                // Kind 1 keeps its first task in result; the second, in target, runs in stop.
                Utils.runQuietly((Task) result);
                break;

            default: {
                final A10NocAppActivity activity = (A10NocAppActivity) source;
                HashSet<String> packages = activity.app.config.a10noc;
                ArrayList appList = activity.appList;
                // Sized for the configured package set before the filler appends to the list.
                appList.ensureCapacity(packages.size());
                activity.app.tertiaryLoader.loadAppsFrom(appList, packages);
                break;
            }
        }
    }

    public void copyStream(InputStream inputStream, FileOutputStream outputStream) throws Exception {
        ImportDialog asyncTask = (ImportDialog) source;
        // Reads up to 4096 bytes per pass and writes only the len bytes actually read. Before each
        // write the dialog's isActive is checked; when it reports true the copy stops with the
        // cancel_operation message, leaving the file partly written.
        byte[] buf = new byte[4096];
        int len;
        while (-1 != (len = inputStream.read(buf))) {
            if (asyncTask.isActive()) {
                throw new Exception(asyncTask.loadString(R.string.cancel_operation));
            }
            outputStream.write(buf, 0, len);
        }
    }

    @Override
    public final void stop() {
        switch (kind) {
            case 0: {
                final ImportDialog dialog = (ImportDialog) source;
                final StringBuilder work = (StringBuilder) target;
                String formatMessage = (String) result;
                // Example: a null result shows the success string; a result of "invalid file
                // format" is shown instead, after the logged file names.
                String errorMsg = (null == formatMessage)
                        ? dialog.loadString(R.string.success) : formatMessage;
                dialog.messageView.setText(work.append(CopyHistoryBase.lineSeparator).append(errorMsg));
                dialog.showCloseButton();
                break;
            }
            case 1:
                Utils.runQuietly((Task) target);
                ((PopupView) source).dismiss();
                break;
            default: {
                final A10NocAppActivity activity = (A10NocAppActivity) source;
                ListView lv = (ListView) result;
                View bg = (View) target;
                // When the activity reports isGone, the list stays unfilled and the background
                // view keeps showing.
                if (activity.isGone()) break;
                AppListAdapter adapter = new AppListAdapter(activity, activity.appList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new ThemeItemClickListener(this, adapter, 2));
                bg.setVisibility(View.GONE);
                break;
            }
        }
    }
}
