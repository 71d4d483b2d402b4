/*
 * Exports each history item checked in the host list to its own text document in the export
 * directory. start walks the checked positions and creates a file named from a timestamp plus the
 * item text. It picks the TreeData for the item and runs queryChildren with a MultiCallback of
 * kind 0 whose target is this task, with count reset and out open for that file. After each item a
 * line is appended to the shared log; stop then shows the log and the close button.
 */
package app.dialog;

import android.util.SparseBooleanArray;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.base.Utils;
import app.core.AdCoordinator;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.service.ServiceHelper;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.TreeDataMap;
import elsaren.copyhistory.keep.TreeData;
import elsaren.copyhistory.screen.MainActivity;

import org.apache.commons.io.IOUtils;

/**
 * 外部出力処理
 */
public final
class ExportTextTask extends ServiceHelper
{
    public final PageOptions host;
    public final StringBuilder log;
    /**
     * count is reset to 0 for each item and is shown in that item's log line; out and file always
     * refer to the item currently being exported.
     */
    public int count;
    public OutputStream out;
    public DocumentFile file;

    public
    ExportTextTask(final PageOptions dlg, final StringBuilder log)
    {
        this.host = dlg;
        this.log = log;
    }

    @Override
    public final
    void start()
    {
        final StringBuilder log = this.log;
        final PageOptions dlg = host;
        try{
            dlg.app.getHistoryDatabase().reopen();
            final DocumentFile outDir = dlg.app.getExpRootFile();
            // The timestamp prefix is shared by every file of one run, so the files from one
            // export sort together.
            final String prefix = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH).format(System.currentTimeMillis());

            final MultiCallback callback = new MultiCallback(this, 0);
            final App app = dlg.app;
            final MainActivity activity = dlg.activity;

            final AdCoordinator scheduler = new AdCoordinator(app);

            final SparseBooleanArray checked = dlg.listView.getCheckedItemPositions();
            final String ext = "txt";
            // The MIME type is looked up for "txt" once and used for every file created in the
            // loop.
            final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
            int success = 0;
            for(int i = 0; i < checked.size(); ++i){
                // The checked-item array can also hold positions that are now false, so only true
                // entries are exported.
                if(checked.valueAt(i)){
                    final int code = checked.keyAt(i);
                    final HistoryItem item = dlg.items.get(code);
                    final String itemName = item.text.replace('/', '_');
                    scheduler.loadTree(item.id);
                    // The name is built in two steps: '/' becomes '_', then <>:*?"/\| are removed.
                    // For example, text "a:b/c" becomes "a:b_c", then "ab_c", giving prefix +
                    // "ab_c".
                    final String name = prefix + itemName.replaceAll("[<>:*?\"/\\\\|]", "");
                    this.file = outDir.createFile(type, name);
                    if(null == file){
                        // A null file aborts the whole loop with a localized message in the log,
                        // so the later items and the success summary are skipped.
                        throw new Exception(dlg.app.getLocalizedString(R.string.plz_select_out_dir));
                    }
                    out = dlg.app.getContentResolver().openOutputStream(file.getUri());
                    count = 0;

                    {
                        TreeData treeData;
                        TreeDataMap m = activity.mainTab.treeMap;
                        // A root item resolves its tree through the scheduler. Any other item uses
                        // the per-id map and, when the id has no entry, falls back to the default
                        // for all items (-3) or favourites; the query then uses id 0 in place of
                        // -3.
                        if(item.isRoot()){
                            treeData = m.findTreeData(0, scheduler);
                        }else{
                            treeData = m.get(item.id);
                            if(null == treeData){
                                // -3 は全件を表すID
                                treeData = (-3L == item.id) ? TreeData.DEF_ALL : TreeData.DEF_FAV;
                            }
                        }
                        app.getHistoryDatabase().queryChildren(callback, -3L == item.id ? 0L : item.id, treeData);
                    }
                    // The stream is closed before the length check so the file size is final; an
                    // empty file is deleted and logged as having no text.
                    Utils.closeQuietly(out);
                    if(0 == file.length()){
                        file.delete();
                        log.append(dlg.loadString(R.string.no_text)).append(' ').append(item.text);
                    }else{
                        // The log line is the OK string, the count and the file name, for example
                        // "OK(5) prefixab_c.txt".
                        log.append(dlg.loadString(android.R.string.ok)).append("(").append(count).append(')').append(' ').append(name).append(".").append(ext);
                        ++success;
                    }
                    log.append(IOUtils.LINE_SEPARATOR);
                }
            }

            log.append(dlg.loadString(R.string.success)).append(' ').append(success).append(' ').append(dlg.loadString(R.string.files));
        }catch(Exception e){
            Utils.logError(e);
            log.append(e.getMessage());
        }finally{
            // This closes the last stream again when an exception skipped the close at 343.
            Utils.closeQuietly(out);
        }
    }

    @Override
    public final
    void stop()
    {
        final PageOptions dlg = host;
        dlg.messageView.setText(log);
        dlg.showCloseButton();
    }

// end of file
}
