/*
 * Copies the history database file to a timestamped backup document, then reports the result
 * through the host dialog. start does the copy and records its outcome in backupName, backupFile
 * and errorMessage. stop reads those fields afterwards to write a success or failure message into
 * the shared log and show it, so stop must follow start. On success the backup URI is also added
 * to ConfigPath.baks and saved.
 */
package app.dialog;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.base.Utils;
import app.copyhistory.service.ServiceHelper;

import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.PrefixFilenameFilter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigPath;

import org.apache.commons.io.IOUtils;

/**
 * DBバックアップ処理
 */
public final
class DbBackupTask extends ServiceHelper
{
    public final PageOptions host;
    public final StringBuilder log;
    /**
     * backupName, backupFile and errorMessage are set by start and read by stop; a null
     * errorMessage means the copy succeeded.
     */
    public String backupName;
    public DocumentFile backupFile;
    public String errorMessage;

    public
    DbBackupTask(final PageOptions dlg, final StringBuilder log)
    {
        this.host = dlg;
        this.log = log;
    }

    @Override
    public final
    void start()
    {
        final PageOptions dlg = host;
        // errorMessage is reset so a run that follows a failed one is not reported as a failure
        // again.
        errorMessage = null;
        FileInputStream in = null;
        OutputStream out = null;
        try{
            final File src = dlg.app.getDatabasePath(dlg.app.getHistoryDatabase().getDatabaseName());
            // The copy service is stopped before the file is read, and the finally block reopens
            // the history database whether the copy succeeds or fails.
            dlg.stopCopyService(dlg.app);
            // Locale.ENGLISH keeps the digits in the yyyy_MM_dd_HH_mm_ss timestamp ASCII whatever
            // the device locale.
            backupName = "backup_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH).format(System.currentTimeMillis()) + ".db";
            backupFile = dlg.app.getBakFile(backupName);
            out = dlg.app.getContentResolver().openOutputStream(backupFile.getUri());
            in = new FileInputStream(src);

            // 関連するファイルのリスト
            File[] related = null;
            final File dir = src.getParentFile();
            if(null != dir){
                // Files in the same directory that PrefixFilenameFilter accepts for the database
                // name are only listed in the log; the copy at 212 covers only the main database
                // file.
                related = dir.listFiles(new PrefixFilenameFilter(src.getName()));
            }
            // listFiles returns null when the directory cannot be read, so an empty array stands
            // in and the loop runs zero times.
            if(null == related){
                related = new File[0];
            }
            for(final File f : related){
                log.append(f.getName()).append(CopyHistoryBase.lineSeparator);
            }

            IOUtils.copyLarge(in, out);
        }
        catch(Exception e){
            Utils.logError(e);
            // toString is used when getMessage is null, so the failure line in stop always has
            // text.
            errorMessage = (null != e.getMessage()) ? e.getMessage() : e.toString();
        }
        finally{
            Utils.closeQuietly(in);
            Utils.closeQuietly(out);
            dlg.app.getHistoryDatabase().reopen();
        }
    }

    @Override
    public final
    void stop()
    {
        final StringBuilder log = this.log;
        final PageOptions dlg = host;
        final String lineSeparator = CopyHistoryBase.lineSeparator;
        log.append(lineSeparator);
        if(null == errorMessage){
            log.append(dlg.loadString(R.string.success)).append(lineSeparator).append(backupName);
            ConfigPath cp = dlg.app.getConfigPath();
            // The backup list is created on first use before the new URI is appended.
            if(null == cp.baks){
                cp.baks = new ArrayList<>(1);
            }
            cp.baks.add(backupFile.getUri().toString());
            cp.saveInstance();
        }else{
            // On failure nothing is added to ConfigPath, so only successful backups are recorded.
            log.append(dlg.loadString(R.string.failure)).append(lineSeparator).append(errorMessage);
        }
        dlg.messageView.setText(log);
        dlg.showCloseButton();
    }

// end of file
}
