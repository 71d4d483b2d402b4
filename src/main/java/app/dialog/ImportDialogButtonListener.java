/*
 * Handles clicks on ImportDialog's controls, choosing by the action number given at construction:
 * 0 for the mode radio buttons, 1 for close, 2 for the file picker and 3 for start, while any
 * other value opens DataLimitActivity. Start checks the owner's selection, locks the dialog into a
 * progress state, and hands the work to a WorkRunner, with WorkTask for restore or ImportTask for
 * import.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import app.accessibility.WorkRunner;
import app.base.Utils;
import elsaren.copyhistory.App;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.DataLimitActivity;

public final class ImportDialogButtonListener implements View.OnClickListener {
    public final
    int action;
    public final
    ImportDialog owner;


    public
    ImportDialogButtonListener(final ImportDialog owner, final int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final
    void onClick(final View view)
    {
        final
        int action = this.action;
        final
        ImportDialog owner = this.owner;

        switch(action)
        {
            case 0://rg
            {
                final
                int checked = owner.radioGroup.getCheckedRadioButtonId();

                // Clicking the button that is already checked does nothing; only a change stores
                // the new id and reloads the list.
                if(checked != owner.checkedId)
                {
                    owner.checkedId = checked;
                    owner.reloadList();
                }
                break;
            }
            case 1:
            {
                owner.dismiss();
                break;
            }
            case 2://file select
            {
                owner.activity.openDocument(7);
                break;
            }
            case 3://start
            {
                // A file must be chosen and must be a regular file; import mode additionally needs
                // a destination entry picked from the list.
                if(owner.selectedFile != null && owner.selectedFile.isFile())
                {
                    if(owner.isImportMode() && null == owner.selectedEntry)
                    {
                        owner.app.showLocalizedToast(R.string.plz_select_dest, 0);
                    }
                    else {
                        // From here on the dialog cannot be cancelled, and every selection control
                        // is hidden so the choice cannot change while the task runs.
                        owner.setCancelable(false);
                        owner.selectFileView.setVisibility(View.GONE);
                        owner.radioGroup.setVisibility(View.GONE);
                        owner.listView.setVisibility(View.GONE);
                        owner.warnContainer.setVisibility(View.GONE);
                        owner.pathView.setVisibility(View.GONE);
                        BaseDialog.setEnabledDimmed(owner.actionButton, false);
                        Utils.setVisible(owner.progressBar, true);
                        owner.messageView.setText(owner.loadString(R.string.processing) + "...");

                        if (owner.isRestoreMode()) {
                            // The result text begins with the restore title, then a line
                            // separator, the displayed path and two more separators; WorkTask
                            // receives this builder.
                            StringBuilder sb = new StringBuilder(owner.loadString(R.string.restore_result));

                            final
                            String ln = CopyHistoryBase.lineSeparator;
                            sb.append(ln).append(owner.pathView.getText()).append(ln).append(ln);

                            new WorkRunner(new WorkTask(owner, sb)).runAsync();
                        }

                        if (owner.isImportMode()) {
                            final
                            long whereID = owner.selectedEntry.id;

                            final
                            String ln = CopyHistoryBase.lineSeparator;
                            // A destination id of -3 is passed as 0; any other id is passed
                            // unchanged.
                            new WorkRunner(new ImportTask(owner, (whereID == -3 ? 0 : whereID))).runAsync();
                        }
                    }
                }
                else
                    owner.app.showLocalizedToast(R.string.plz_select_file, 0);
                break;
            }
            default:
            {
                // Action 4, used by the reward view, and any other unmatched action reach this
                // branch.
                App app = owner.activity.app;
                Intent intent = new Intent(app, DataLimitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("s", (CharSequence) "");
                app.startActivitySafe(intent);
                break;
            }
        }
    }
}
