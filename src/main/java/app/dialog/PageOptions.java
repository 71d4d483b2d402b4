/*
 * Shows a reusable dialog where the user picks export or backup mode, sees that mode's destination
 * path and message, and starts or cancels the job. onCreateDialog builds the view and click
 * handlers only once. On every showing it resets flags, the selection and the radio choice, then
 * calls reload. reload dims the action button and detaches the list. For export it starts a
 * ScreenReader through WorkRunner with a SaveStateCheck waiting on the bits from getWaitFlags; for
 * backup it sets its bit at once. updatePathView enables the list and path button only when flags
 * holds the current mode's bit.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.base.FileUtils2;
import app.base.Utils;
import app.accessibility.WorkRunner;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

public class PageOptions extends BaseDialog {
    public static final int NONE = 0;

    public AlertDialog dialog;
    public RadioGroup modeGroup;
    /**
     * Radio id reapplied on every showing; it starts at rbE, so the first showing opens in export
     * mode.
     */
    public int selectedId = R.id.rbE;
    public TextView messageView;
    public Button pathButton;
    public TextView pathView;
    public ListView listView;
    public ColoredArrayAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only ever cleared in place, never
     * replaced.
     */
    public final ArrayList selected = new ArrayList<>();
    public ArrayList<HistoryItem> items;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view, listeners and AlertDialog are built on the first call only; later calls reuse
        // them and just reset the state below.
        if (null == dialog) {
            activity = (MainActivity) getActivity();
            app = (App) activity.getApplication();
            final View sv = activity.inflateView(R.layout.dlg_ex_bk);
            actionButton = sv.findViewById(R.id.start);
            closeButton = sv.findViewById(R.id.close);
            pathButton = sv.findViewById(R.id.path_select);
            pathView = (TextView) sv.findViewById(R.id.path);
            progressBar = (ProgressBar) sv.findViewById(R.id.pb);
            listView = sv.findViewById(R.id.lv);
            messageView = sv.findViewById(R.id.msg);
            modeGroup = sv.findViewById(R.id.rg);

            adapter = new ColoredArrayAdapter(
                    app,
                    activity,
                    android.R.layout.simple_list_item_multiple_choice,
                    selected
            );
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // One listener with code 0 serves both mode radio buttons; codes 1 to 3 tag the start,
            // close and path selection buttons.
            View.OnClickListener listener = new BackupClickListener(this, 0);
            sv.findViewById(R.id.rbE).setOnClickListener(listener);
            sv.findViewById(R.id.rbB).setOnClickListener(listener);
            actionButton.setOnClickListener(new BackupClickListener(this, 1));
            closeButton.setOnClickListener(new BackupClickListener(this, 2));
            pathButton.setOnClickListener(new BackupClickListener(this, 3));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(sv);
        }

        flags = 0;
        checkActivity = true;

        // Bit 8 of the flag file decides whether onDismiss restarts the copy service.
        notifyService = 0 != (FileUtils2.readFlags(app.watchFile) & 8);

        closeButton.setText(android.R.string.cancel);
        app.sendBroadcast(CopyService.createActionIntent(2));

        selected.clear();
        adapter.notifyDataSetChanged();
        Utils.setVisible(modeGroup, true);
        Utils.setVisible(pathButton, true);

        setCancelable(true);
        // Stale checks are cleared first. The mode must be checked before reload, because reload
        // and updatePathView both read the checked radio id.
        listView.clearChoices();
        modeGroup.check(selectedId);
        reload();
        return dialog;
    }

    @Override
    public final int getRequiredFlags() {
        // Export waits on bit 1 and backup on bit 2; with no radio checked the result is 2.
        return isExportChecked() ? 1 : 2;
    }

    public final void reload() {
        flags = 0;
        setEnabledDimmed(actionButton, false);
        Utils.setVisible(progressBar, true);
        listView.setAdapter(null);

        // Worked: in export mode required is 1, so the checker waits for bit 1 while the reader
        // runs. Backup needs no background read and sets bit 2 directly.
        int required = getRequiredFlags();
        SaveStateCheck checker = new SaveStateCheck(this, required, 0);
        if (isExportChecked()) {
            new WorkRunner(new ScreenReader(this, checker)).runAsync();
        }
        if (isBackupChecked()) {
            setFlag(2);
        }
        updatePathView();
    }

    public final boolean isBackupChecked() {
        return modeGroup.getCheckedRadioButtonId() == R.id.rbB;
    }

    public final boolean isExportChecked() {
        return modeGroup.getCheckedRadioButtonId() == R.id.rbE;
    }

    public final void updatePathView() {
        if (isActive()) return;
        Utils.setVisible(listView, isExportChecked());
        // Enabled only when flags shares a bit with the current mode's mask. For example, in
        // export right after reload, 0 & 1 = 0, so the list and path button stay dimmed.
        boolean enabled = 0 != (flags & getRequiredFlags());
        setEnabledDimmed(listView, enabled);
        setEnabledDimmed(pathButton, enabled);
        // The two checks are independent: exactly one matches when a radio is checked, and none
        // matches when neither is, which leaves the previous path text.
        if (isBackupChecked()) {
            pathView.setText(app.getPath(app.getConfigPath().bakUri, "copy_history_bak"));
            messageView.setText(R.string.msg_backup);
        }
        if (isExportChecked()) {
            pathView.setText(app.getPath(app.getConfigPath().expUri, "copy_history_exp"));
            messageView.setText(R.string.msg_export);
        }
        Utils.setVisible(pathView, true);
    }
}
