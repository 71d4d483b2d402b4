/*
 * Opens the main activity's shared edit dialog in password mode for a settings row. A
 * PasswordChecker becomes the dialog's callback, and the given index and message become its title
 * and message.
 */
package app.screen;

import android.view.View;

import app.dialog.EditDialog;
import elsaren.copyhistory.screen.MainActivity;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final String text;
    public final PasswordChecker source;
    public final SettingsPage host;
    public final int index;

    public ShowDialogClickListener(SettingsPage host, PasswordChecker source, int index, String text) {
        this.host = host;
        this.source = source;
        this.index = index;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        SettingsPage page = this.host;
        MainActivity activity = page.mainActivity;

        EditDialog dialog = activity.editDialog;
        PasswordChecker checker = this.source;
        String message = this.text;
        int index = this.index;

        dialog.callback = checker;
        // The shared dialog's text is cleared so no earlier entry shows when it opens.
        dialog.text = "";
        dialog.title = index;
        dialog.message = message;
        dialog.password = true;

        dialog.show(activity);
    }
}
