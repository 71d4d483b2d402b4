/*
 * Shows the main activity's shared single-choice dialog for one setting. The dialog is titled with
 * the label's text and lists the given options with the current choice checked. Item taps go to an
 * ItemClickListener that wraps this listener.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import app.dialog.ItemClickListener;
import app.dialog.SingleChoiceDialog;
import elsaren.copyhistory.screen.MainActivity;

public final class CopyTextDialogListener implements View.OnClickListener {
    /**
     * Index of the checked option; as the only mutable field it is read again on every click, so
     * the dialog opens on its latest value.
     */
    public int selected;
    public final TextView valueView;
    public final View anchor;
    public final Runnable onDone;
    public final String[] options;
    public final SettingsPage host;
    public final TextView label;

    public CopyTextDialogListener(SettingsPage host, int selected, TextView label, String[] options, TextView valueView, View anchor, Runnable onDone) {
        this.host = host;
        this.label = label;
        this.options = options;
        this.valueView = valueView;
        this.anchor = anchor;
        this.onDone = onDone;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity;
        String[] items;
        int currentSelection;

        activity=host.mainActivity;

        // Get reference to single choice dialog
        SingleChoiceDialog dialog = activity.singleChoiceDialog;
        CharSequence title = this.label.getText();
        items = this.options;
        currentSelection = this.selected;

        // The value 15 is passed as-is to the listener along with this object.
        ItemClickListener clickListener = new ItemClickListener(this,15);

        // The dialog is shared across settings, so its title, items, checked index and item
        // listener are overwritten before each show.
        dialog.title = title;
        dialog.items = items;
        dialog.checked = currentSelection;

        // Set item listener and show
        dialog.itemListener = clickListener;
        activity.singleChoiceDialog.show(activity);
    }
}
