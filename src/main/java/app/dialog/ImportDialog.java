/*
 * Switches, through two radio buttons, between importing into a chosen history entry and restoring
 * from a backup database file. Each opening resets the state, sends an action broadcast to
 * CopyService and calls reloadList. That method clears the selection and starts a RestoreLoadTask
 * for the current mode; when the task finishes, it sets its mode's bit in flags so that
 * updateControls enables the list and the file button. The listeners and tasks read and write this
 * fragment's public fields directly, so the selection fields and name lists are state shared with
 * ImportDialogButtonListener, ItemClickListener and RestoreLoadTask.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import app.accessibility.WorkRunner;
import app.base.FileUtils2;
import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/** インポートとリストアを切り替えて行うダイアログ */
public class ImportDialog extends BaseDialog {
    /**
     * Builds the key used to merge backup files in fileMap: the modification time, a colon, then
     * the name. A file found both in the backup folder and in the saved list therefore yields one
     * entry; for example, modified time 1700 and name "h.db" give "1700:h.db". A null file gives
     * ":".
     */
    public static
    String fileSignature(final ImportDialog owner, final DocumentFile db)
    {
        if(null == db)
            return ":";

        final
        String sign = db.lastModified() + ":" + db.getName();

        return sign;
    }
    /**
     * Refreshed from the "infinite_storage" subscription check on every opening.
     */
    public boolean infiniteStorage;
    public AlertDialog dialog;

    public TextView messageView, pathView, rewardView, selectFileView;
    public TextView warnTextView;
    public ColoredArrayAdapter importAdapter, restoreAdapter;
    public ListView listView;
    public View warnContainer;
    public Charset charset;
    public RadioGroup radioGroup;
    public HistoryItem selectedEntry;

    /**
     * One bit per mode in flags: F_IMPORT is set by task mode 0 and F_RESTORE by task mode 1.
     * getRequiredFlags returns the bit the current mode needs before its controls are enabled.
     */
    static
    final int F_IMPORT = 1;
    static
    final int F_RESTORE = 2;
    /**
     * When true, dismissing finishes the host activity and starts its own intent again.
     */
    public boolean finishOnDismiss;

    /**
     * A value of -1 together with a non-null selectedFile is read by updateControls in restore
     * mode as a file chosen outside the list, which hides the list and shows the path.
     */
    public int selectedIndex;
    public DocumentFile selectedFile;
    public final ArrayList<String> importNames = new ArrayList<String>();
    public final ArrayList<String> restoreNames = new ArrayList<String>();
    /**
     * fileList holds the restore-mode backup files in display order, parallel to importNames;
     * fileMap merges them by fileSignature before sorting.
     */
    public final ArrayList<DocumentFile> fileList = new ArrayList<DocumentFile>();
    public final HashMap<String,DocumentFile> fileMap = new HashMap<String, DocumentFile>();

    /**
     * The radio button last applied. ImportDialogButtonListener compares against it so that only a
     * real mode change reloads, and onCreateDialog checks it again on reopen.
     */
    public int checkedId = R.id.rbI;
    public ArrayList<HistoryItem> scannedFiles;


    /**
     * Records a file choice and refreshes the warning and path rows; passing null clears both,
     * which reloadList uses to reset. In restore mode, a file that app.isCorrectDb rejects shows
     * the warning row and a toast but stays selected.
     */
    public final void setSelectedFile(final DocumentFile file, final int index)
    {
        selectedIndex = index;

        if(null != (selectedFile = file))
        {
            {
                boolean flg = false;

                if(isRestoreMode() && !app.isCorrectDb(selectedFile))
                {
                    warnTextView.setText(R.string.this_is_not_bak_file);
                    app.showLocalizedToast(R.string.this_is_not_bak_file, 1);
                    flg = true;
                }
                Utils.setVisible(warnContainer, flg);
            }

            {
                String path = app.uriToPath(selectedFile.getUri());
                // If uriToPath yields null, the path row is left blank instead of showing "null".
                pathView.setText(null == path ? "" : path);
            }
        }
        else {
            Utils.setVisible(warnContainer, false);
            pathView.setText("");
        }
    }


    @Override
    public final int getRequiredFlags()
    {
        // Reads radioGroup, so this can only run after onCreateDialog has built the view.
        return isImportMode() ? F_IMPORT : F_RESTORE;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Views, listeners and adapters are created once per fragment; the block after this one
        // runs on every opening.
        if(dialog == null) {
            activity = (MainActivity)getActivity();

            app = (App)activity.getApplication();

            View view = activity.inflateView(R.layout.dlg_im_rs);

            progressBar = (ProgressBar) view.findViewById(R.id.pb);
            listView = (ListView) view.findViewById(R.id.lv);
            pathView = (TextView) view.findViewById(R.id.path);
            warnContainer = view.findViewById(R.id.warn);
            warnTextView = (TextView) view.findViewById(R.id.tv_warn);
            messageView = (TextView) view.findViewById(R.id.msg);
            rewardView = (TextView)view.findViewById(R.id.reward);

            selectFileView = (TextView) view.findViewById(R.id.select_file);
            actionButton = (TextView) view.findViewById(R.id.start);
            closeButton = (TextView) view.findViewById(R.id.close);

            radioGroup = (RadioGroup) view.findViewById(R.id.rg);

            final ImportDialogButtonListener mbl;
            // One listener serves both radio buttons, because action 0 reads the checked id
            // itself.
            view.findViewById(R.id.rbI).setOnClickListener(mbl = new ImportDialogButtonListener(this, 0));
            view.findViewById(R.id.rbR).setOnClickListener(mbl);

            closeButton.setOnClickListener(new ImportDialogButtonListener(this, 1));
            selectFileView.setOnClickListener(new ImportDialogButtonListener(this, 2));
            actionButton.setOnClickListener(new ImportDialogButtonListener(this, 3));
            rewardView.setOnClickListener(new ImportDialogButtonListener(this, 4));
            listView.setOnItemClickListener(new ItemClickListener(this, 1));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // importAdapter shows importNames and restoreAdapter shows restoreNames.
            // RestoreLoadTask fills these lists in place, so the adapters only need to be
            // notified.
            importAdapter = new ColoredArrayAdapter(
                    app,
                    activity,
                    android.R.layout.simple_list_item_single_choice,
                    importNames
            );
            restoreAdapter = new ColoredArrayAdapter(
                    app,
                    activity,
                    android.R.layout.simple_list_item_single_choice,
                    restoreNames
            );

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            dialog = builder.create();
            // A touch outside does not close the dialog; the cancel button or back does, the
            // latter allowed by setCancelable(true) below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(view);
        }

        {
            // Clearing flags keeps the list and the file button disabled until the background load
            // for the mode sets its bit again.
            flags = 0;
            checkActivity = true;

            final File file = app.watchFile;

            final String ln = CopyHistoryBase.lineSeparator;
            // notifyService is true when the bit with value 8 is set in the flags read from
            // app.watchFile.
            notifyService = 0 != (FileUtils2.readFlags(file) & 8);

            closeButton.setText(android.R.string.cancel);

            app.sendBroadcast(CopyService.createActionIntent(2));

            // Emptied before reloadList so the adapters never show entries from a previous
            // opening.
            restoreNames.clear();
            importNames.clear();
            fileList.clear();
            fileMap.clear();

            infiniteStorage = app.hasSubscription("infinite_storage");

            listView.clearChoices();
            // Reapplies the mode remembered from the last opening, which isImportMode and
            // isRestoreMode then report.
            radioGroup.check(checkedId);

            warnContainer.setVisibility(View.GONE);
            rewardView.setVisibility(View.GONE);
            Utils.setVisible(selectFileView, true);
            Utils.setVisible(radioGroup, true);

            setCancelable(true);

            reloadList();
        }

        return dialog;
    }

    public boolean paused;

    @Override
    public final void onPause()
    {
        paused = true;
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        paused = false;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Restarts the activity with its own intent, with animations suppressed on both the finish
        // and the start; finish is used if finishAndRemoveTask throws.
        if(finishOnDismiss && null != activity)
        {
            final
            Intent intent = activity.getIntent();

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            activity.overridePendingTransition(0, 0);

            try{
                activity.finishAndRemoveTask();
            }catch(Throwable ex) {
                activity.finish();
            }

            activity.overridePendingTransition(0, 0);

            activity.startActivity(intent);
        }
    }

    /** モードによらず、表示・選択内容を全リセット */
    public final void reloadList()
    {
        // The action button stays dimmed and the progress bar visible until a selection is made
        // and the load ends. setSelectedFile(null, -1) also hides the warning and clears the path.
        flags = 0;
        BaseDialog.setEnabledDimmed(actionButton, false);
        Utils.setVisible(progressBar, true);
        selectedEntry = null;
        setSelectedFile(null, -1);

        listView.setAdapter(null);

        listView.setAdapter(null);

        // The mode's bit goes into the SaveStateCheck that the task polls; the task stops its
        // loops once ww.check() returns true.
        final
        int flag = getRequiredFlags();

        final
        SaveStateCheck ww = new SaveStateCheck(this, flag, 1);

        // Import mode runs task mode 0, which loads history entries as import destinations;
        // restore mode runs mode 1, which scans backup files. Both tests read the same checked id,
        // so at most one task starts.
        if(isImportMode())
            new WorkRunner(new RestoreLoadTask(this, ww, 0)).runAsync();
        if(isRestoreMode())
            new WorkRunner(new RestoreLoadTask(this, ww, 1)).runAsync();
        // Runs before the task ends; with flags at 0, the list and the file button start out
        // disabled.
        updateControls();
    }

    public final boolean isImportMode(){return R.id.rbI == radioGroup.getCheckedRadioButtonId();}

    public final boolean isRestoreMode(){return R.id.rbR == radioGroup.getCheckedRadioButtonId();}

    /** モードによらず、表示を更新する */
    public final void updateControls()
    {
        // Returns at once while isActive() is true, leaving every control untouched.
        if(isActive()) return;

        {
            // Enabled only once the current mode's bit is in flags; for example, restore mode
            // needs 2, which is set when task mode 1 finishes.
            final boolean enabled = 0 != (getRequiredFlags() & flags);

            BaseDialog.setEnabledDimmed(listView, enabled);
            BaseDialog.setEnabledDimmed(selectFileView, enabled);
        }

        {
            final boolean isRestoreBkFile = isRestoreMode();

            selectFileView.setText(isRestoreBkFile ? R.string.select_other_bak_file : R.string.select_text_file);

            boolean selected;

            if(isRestoreBkFile)
            {
                // In restore mode, a loaded file with selectedIndex -1 hides the list and shows
                // only its path, while a file picked from the list keeps the list visible.
                selected = !Utils.isVisible(progressBar) && selectedFile != null && -1 == selectedIndex;
                Utils.setVisible(listView, !selected);
            }
            else
            {
                // Import mode always keeps the list visible, since the destination entry must be
                // chosen from it.
                selected = !Utils.isVisible(progressBar) && selectedFile != null;

                Utils.setVisible(listView, true);
            }

            Utils.setVisible(pathView, selected);

            messageView.setText(isRestoreBkFile ? R.string.msg_restore : R.string.msg_import);
        }
    }


}
