/*
 * Handles the clicks of a backup and export options page, with one listener class serving several
 * buttons chosen by the kind value given at construction. Kind 0 reloads the page when a different
 * mode radio button is checked. Kind 1 hides the input controls, dims the action button, shows
 * progress and starts the backup task, the export task or both. Kind 2 dismisses the page, and any
 * other kind opens the system document-tree picker. All state is read from and written to the
 * owning PageOptions directly.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.accessibility.WorkRunner;
import app.base.Utils;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.R;

public final class BackupClickListener implements View.OnClickListener {
    public final int kind;
    public final PageOptions owner;

    public BackupClickListener(PageOptions owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                int id = owner.modeGroup.getCheckedRadioButtonId();
                // Comparing with the stored id skips the reload when the already selected button
                // is clicked again; the new id is stored before reload is called.
                if (id != owner.selectedId) {
                    owner.selectedId = id;
                    owner.reload();
                }
                break;

            case 1:
                // Export needs at least one checked list item; with none, a toast is shown and the
                // controls stay as they were.
                if (owner.isExportChecked() && owner.listView.getCheckedItemCount() <= 0) {
                    owner.app.showLocalizedToast(R.string.plz_check_tree, 0);
                    break;
                }
                // From here the page can't be cancelled and the options are hidden, so nothing can
                // be changed while the tasks run.
                owner.setCancelable(false);
                owner.pathButton.setVisibility(View.GONE);
                owner.modeGroup.setVisibility(View.GONE);
                owner.listView.setVisibility(View.GONE);
                owner.pathView.setVisibility(View.GONE);
                BaseDialog.setEnabledDimmed(owner.actionButton, false);
                Utils.setVisible(owner.progressBar, true);
                // The backup and export checks are independent, so both tasks may start; each gets
                // its own header built from its result string, the chosen path and a blank line.
                if (owner.isBackupChecked()) {
                    StringBuilder text = new StringBuilder(owner.loadString(R.string.backup_result)).append(CopyHistoryBase.lineSeparator).append(owner.pathView.getText()).append(CopyHistoryBase.lineSeparator).append(CopyHistoryBase.lineSeparator);
                    new WorkRunner(new DbBackupTask(owner, text)).runAsync();
                }
                if (owner.isExportChecked()) {
                    StringBuilder text = new StringBuilder(owner.loadString(R.string.export_result)).append(CopyHistoryBase.lineSeparator).append(owner.pathView.getText()).append(CopyHistoryBase.lineSeparator).append(CopyHistoryBase.lineSeparator);
                    new WorkRunner(new ExportTextTask(owner, text)).runAsync();
                }
                break;


            case 2:
                owner.dismiss();
                break;

            default:
                // 保存先フォルダを選択させる
                ComponentActivity host = owner.activity;
                // The picker's result goes to the host activity's activity-result callback under
                // request code 6, not to this listener.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent.addFlags(1);
                intent.addFlags(2);
                intent.addFlags(64);
                intent.addFlags(128);
                host.startActivityForResult(intent, 6);
                break;
        }
    }
}
