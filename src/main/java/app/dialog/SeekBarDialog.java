/*
 * Dialog fragment base that edits an integer setting of a TabButton target through a seek bar.
 * Subclasses supply the layout through getLayoutId and hook onViewCreated and onValueChanged.
 * Every progress change saves the value through serviceHub and refreshes both labels; releasing
 * the bar also refreshes the target and calls activity.saveAndNotify. With no target, nothing is
 * saved or labelled.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import callbacks.TabButton;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.view.JSeekBar;

public class SeekBarDialog extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {
    public AlertDialog dialog;
    public MainActivity activity;
    public App app;
    public TextView valueText;
    public JSeekBar seekBar;
    public TabButton target;

    public SeekBarDialog() {
        super(0);
    }

    public SeekBarDialog(int mode) {
        super(0);
    }

    public int getLayoutId() {
        return R.layout.dlg_seek;
    }

    public void onViewCreated(View root) {
    }

    public void onValueChanged(JSeekBar seekBar) {
    }

    public final void saveValue() {
        if (target != null)
            app.serviceHub.writeInt(target.view, seekBar.getValue());
    }

    public final void updateLabel() {
        if (target != null) {
            final int v = seekBar.getValue();
            final String s = target.titleOf(v);
            valueText.setText(s);
            target.label.setText(s);

            onValueChanged(seekBar);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views and dialog are built once and reused; only the range and value below are
        // reapplied on each call, and onViewCreated runs before updateLabel reaches
        // onValueChanged.
        if (dialog == null) {
            activity = (MainActivity) getActivity();
            app = (App) activity.getApplication();

            final View root = activity.inflateView(getLayoutId());
            valueText = root.findViewById(R.id.tv);
            seekBar = root.findViewById(R.id.sb);
            root.findViewById(R.id.minus).setOnClickListener(new ProgressStepClickListener(this, 0));
            root.findViewById(R.id.plus).setOnClickListener(new ProgressStepClickListener(this, 1));

            onViewCreated(root);

            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setPositiveButton(R.string.close, null);

            dialog = b.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(root);
        }

        // The listener is detached while the range and stored value are set, so setup cannot run
        // onProgressChanged and save; with index 10 and style 50, max becomes 40 and minValue 10.
        seekBar.setOnSeekBarChangeListener(null);
        if (target != null) {
            seekBar.setMax(target.style - target.index);
            seekBar.minValue = target.index;
            seekBar.setValue(app.serviceHub.readInt(target.view));
        }
        updateLabel();
        seekBar.setOnSeekBarChangeListener(this);

        return dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        saveValue();
        updateLabel();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        saveValue();
        updateLabel();

        if (target != null) {
            this.seekBar.getValue();
            target.refresh();
            activity.saveAndNotify();
        }
    }
}
