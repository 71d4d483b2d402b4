/*
 * Imports a chosen text file into one folder, one history row per non-empty line. start runs the
 * whole import and keeps the row count, whether the storage limit stopped it and any error
 * message. Every hundred rows it posts a progress snapshot to the main handler. stop then shows
 * the final count and result text in the dialog's message view, and refreshes the history list
 * when rows were added.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.Charset;

import app.accessibility.WorkRunner;
import app.base.Utils;
import app.copyhistory.db.AddRestoreEntry;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.service.ServiceHelper;
import app.handlers.BillingHolder;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

/**
 * テキストファイルを1行1件としてフォルダにインポートする
 */
public final class ImportTask extends ServiceHelper {
    public final ImportDialog owner;
    /** 取り込み先フォルダのID */
    public final long parentId;
    /** 取り込み先フォルダ */
    public final AddRestoreEntry target;
    public final TextView statusView;
    public final StringBuilder progressText = new StringBuilder();
    public int rowCount;
    /** 保存数の上限に達した */
    public boolean limitReached;
    public String errorMessage;

    public ImportTask(ImportDialog owner, long parentId) {
        this.owner = owner;
        this.parentId = parentId;
        this.target = (AddRestoreEntry) owner.selectedEntry;
        this.statusView = owner.messageView;
    }

    public final String getLabel(int id) {
        return owner.loadString(id);
    }

    @Override
    public final void start() {
        final ImportDialog dlg = owner;
        // These are reset on each start, so running the same task again doesn't carry over the
        // previous result.
        errorMessage = null;
        limitReached = false;
        rowCount = 0;
        InputStream in = null;
        LineIterator it = null;
        final HistoryDatabase db = dlg.app.getHistoryDatabase();
        try {
            Charset charset = dlg.charset;
            // The detected charset is stored on the dialog, so a later import of the same file
            // skips detection.
            if (null == charset) {
                // 文字コードが未判定なら先に判定する
                in = dlg.app.getContentResolver().openInputStream(dlg.selectedFile.getUri());
                if (null == in)
                    throw new Exception(getLabel(R.string.fail_open_file));
                charset = ThemeColors.detectCharset(in);
                dlg.charset = charset;
                Utils.closeQuietly(in);
            }
            in = dlg.app.getContentResolver().openInputStream(dlg.selectedFile.getUri());
            if (null == in)
                throw new Exception(getLabel(R.string.fail_open_file));
            it = IOUtils.lineIterator(in, charset);
            while (it.hasNext()) {
                final String line = it.next();
                // Empty lines are skipped before the cancel and limit checks, so they never count
                // toward rowCount.
                if (TextUtils.isEmpty(line))
                    continue;
                // Ending through an exception makes the cancel text the errorMessage, so stop
                // reports it as a failure.
                if (dlg.isActive())
                    throw new Exception(getLabel(R.string.cancel_operation));
                // 無制限でなければ保存数の上限まで
                if (!dlg.infiniteStorage && db.countAll() >= dlg.app.maxLimit) {
                    limitReached = true;
                    break;
                }
                db.insertSimple(line, parentId);
                // Progress is posted at every hundredth row. For example, 250 lines post at 100
                // and 200, and stop shows the final 250.
                if (0 == ++rowCount % 100)
                    WorkRunner.mainHandler.post(new BillingHolder(new ProgressTask(this, rowCount), 2));
            }
        } catch (Exception e) {
            Utils.logError(e);
            errorMessage = e.getMessage();
        } finally {
            Utils.closeQuietly(it);
            Utils.closeQuietly(in);
        }
    }

    @Override
    public final void stop() {
        final ImportDialog dlg = owner;
        // Running the progress step directly here shows the exact final count, which the
        // every-hundred posts in start may have skipped.
        new BillingHolder(new ProgressTask(this, rowCount), 2).run();
        final String ln = CopyHistoryBase.lineSeparator;
        final StringBuilder sb = new StringBuilder(getLabel(R.string.import_result)).append(ln).append(progressText).append(ln).append(ln);
        if (null == errorMessage) {
            sb.append(getLabel(R.string.success));
            if (limitReached) {
                sb.append(ln).append(getLabel(R.string.reached_max_limit));
                Utils.setVisible(dlg.rewardView, true);
            }
        } else {
            sb.append(getLabel(R.string.failure)).append(ln).append(errorMessage);
        }
        statusView.setText(sb);
        dlg.showCloseButton();
        // The list is refreshed only when something was inserted and the dialog still has an
        // activity.
        if (0 < rowCount && null != dlg.activity)
            dlg.activity.refreshHistory();
    }
}
