/*
 * Loads ImportDialog's lists for a WorkRunner: start() does the loading and stop() applies the
 * result to the views. Mode 0 turns the history entries from the main tab's cache into display
 * texts for choosing an import destination. Any other mode gathers backup databases from the
 * backup folder and from the saved list in ConfigPath, merges them by fileSignature, sorts them
 * and builds one display name per file. Both modes wait one second first and stop early once the
 * SaveStateCheck reports true.
 */
package app.dialog;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.service.ServiceHelper;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigPath;
import elsaren.global.ads.SortComparator;

import org.apache.commons.io.FilenameUtils;

public final class RestoreLoadTask extends ServiceHelper {
    public final SaveStateCheck ww;
    public final ImportDialog owner;
    public final int mode;
    @Override
    public final void start()
    {
        final SaveStateCheck ww = this.ww;
        final ImportDialog owner = this.owner;
        switch(mode) {
            case 0: {
                final ArrayList<String> list = owner.restoreNames;
                try {
                    // An interrupt during the pause is ignored and loading continues.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                list.clear();
                // scannedFiles keeps the items in the same order as the names, so a list position
                // maps back to its HistoryItem.
                owner.scannedFiles = owner.activity.mainTab.imageCache.loadHistory(null, true);
                for (final HistoryItem item : owner.scannedFiles) {
                    // A true check ends the loop and leaves a partial list.
                    if (ww.check())
                        break;

                    final String value = item.text;
                    list.add(value);
                }
                break;
            }
            default: {
                final ArrayList<String> list = owner.importNames;
                final HashMap<String, DocumentFile> map = owner.fileMap;
                final ArrayList<DocumentFile> files = owner.fileList;

                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                list.clear();
                files.clear();
                map.clear();

                DocumentFile dir = owner.app.getDocumentRoot(owner.app.getConfigPath().bakUri);
                // The configured root may be the backup folder itself or its parent; in the latter
                // case the child "copy_history_bak" is looked up, and a null result skips the
                // folder scan.
                if(!"copy_history_bak".equals(dir.getName()))
                    dir = dir.findFile("copy_history_bak");
                if(dir != null)
                for (DocumentFile file : dir.listFiles()) {
                    // Unlike the loops below, a stop here returns at once, without sorting or
                    // filling the name list.
                    if (ww.check())
                        return;
                        if (owner.app.isCorrectDb(file))
                            map.put(ImportDialog.fileSignature(owner, file), file);
                }

                ConfigPath path = owner.app.getConfigPath();
                List<String> baks = path.baks;
                int removed = 0;

                if(baks != null) {
                    // Walks backwards so that baks.remove(i) does not shift entries still to be
                    // visited.
                    for (int i = baks.size() - 1; 0 <= i; i--) {
                        if (ww.check())
                            return;

                        final Uri uri = Uri.parse(baks.get(i));
                        DocumentFile db = DocumentFile.fromSingleUri(owner.app, uri);

                        // A saved URI whose file does not exist is retried as a plain file path,
                        // and a null path becomes an empty one.
                        if (db != null && !db.exists()) {
                            String path2 = owner.app.uriToPath(uri);

                            db = DocumentFile.fromFile(new File(path2 == null ? "" : path2));
                        }
                        if (owner.app.isCorrectDb(db))
                            map.put(ImportDialog.fileSignature(owner, db), db);
                        else {
                            // Entries that fail isCorrectDb are dropped from the saved list, and
                            // the config is saved once afterwards only if something was removed;
                            // for example, 3 saved entries with 1 invalid leave a saved list of 2.
                            baks.remove(i);
                            removed++;
                        }
                    }

                    if(0 < removed)
                        path.saveInstance();
                }

                // A file present in both the folder and the saved list shares one signature, so it
                // appears here once.
                files.addAll(map.values());
                Collections.sort(files, new SortComparator(3));
                for (DocumentFile file : files) {
                    if (ww.check())
                        break;

                    String path2 = owner.app.uriToPath(file.getUri());
                    path2 = path2 == null ? "" : path2;

                    // ヘッダーの19バイト目が2のファイルには ":" を付ける
                    boolean isClean;
                    InputStream stream = null;
                    try {
                        stream = owner.app.getContentResolver().openInputStream(file.getUri());
                        if (stream == null)
                            throw new Exception(owner.app.getLocalizedString(R.string.fail_open_file));
                        // If fewer than 20 bytes arrive, the rest of the buffer stays zero; any
                        // failure to open or read is logged and counts as not clean.
                        byte[] header = new byte[20];
                        stream.read(header, 0, 20);
                        isClean = header[18] == 2;
                    } catch (Exception e) {
                        Utils.logError(e);
                        isClean = false;
                    } finally {
                        Utils.closeQuietly(stream);
                    }

                    // The display name is the file name without its extension; for example, a path
                    // ending in "bak1.db" that passes the header test gives "bak1:".
                    final String item = (
                            FilenameUtils.removeExtension(FilenameUtils.getName(path2)) + (isClean ? ":" : "")
                    );
                    final long length = file.length();
                    list.add(item);
                }
                break;
            }
        }
    }

    @Override
    public final void stop()
    {
        final ImportDialog owner = this.owner;

        switch(mode) {
            case 0: {
                // The adapter is chosen by the current mode, not by the task's mode: import mode
                // shows restoreAdapter (history texts) and restore mode shows importAdapter
                // (backup names).
                owner.listView.setAdapter(owner.isImportMode() ? owner.restoreAdapter : owner.importAdapter);

                owner.restoreAdapter.notifyDataSetChanged();
                // Sets this mode's bit so that updateControls enables the list and the file
                // button.
                owner.setFlag(ImportDialog.F_IMPORT);
                owner.updateControls();
                break;
            }
            default: {
                owner.listView.setAdapter(owner.isImportMode() ? owner.restoreAdapter : owner.importAdapter);

                owner.importAdapter.notifyDataSetChanged();
                owner.setFlag(ImportDialog.F_RESTORE);
                owner.updateControls();
                break;
            }
        }
    }


    /**
     * waitWhile is polled during loading; mode 0 loads history, and any other value loads backups.
     */
    public RestoreLoadTask(
            ImportDialog owner,
            SaveStateCheck waitWhile,
            int mode
    )
    {
        super();
        this.mode = mode;

        this.owner = owner;
        this.ww = waitWhile;
    }
}
