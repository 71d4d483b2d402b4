/*
 * Decides what to do with a password typed into the edit dialog. In one mode it removes the stored
 * password when the entry matches; in the other it asks for confirmation before a new one is set.
 * The packageName field carries the SettingsPage and text carries the password row view that
 * accept uses.
 */
package app.screen;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.dialog2.MessageDialog;
import app.handlers.DialogClickHandler;
import callbacks.ItemFilter;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public final class PasswordChecker implements ItemFilter {
    /**
     * Selects the branch in accept: true checks the entry against the stored password, and false
     * treats it as a new one.
     */
    public boolean editable;
    public Object packageName;
    public Object text;

    /**
     * Records whether the node is editable, the given text and the node's package name, using
     * false and an empty string when info is null.
     */
    public void setInfo(AccessibilityNodeInfo info, CharSequence charSequence) {
        boolean isInputFocused;
        if (info != null) {
            isInputFocused=info.isEditable();
        }
        else {
            isInputFocused = false;
        }
        this.editable = isInputFocused;
        this.text = charSequence;
        if (info == null) {
            this.packageName = "";
        } else {
            CharSequence pkg = info.getPackageName();
            this.packageName = String.valueOf(pkg);
        }
    }

    @Override
    public boolean accept(String password) {
        Object target = packageName;
        // packageName is cast to SettingsPage here, so it must hold the page when accept runs.
        SettingsPage settingsPage = (SettingsPage) target;
        App app = settingsPage.app;
        MainActivity activity = settingsPage.mainActivity;
        if (editable) {
            // status = match against stored password
            if ((TextUtils.equals(app.config.pass, password))) {
                // On a match the password is cleared, the change saved, the row redrawn and a back
                // step handled; returning true tells the caller the entry was accepted.
                app.config.pass = null;
                activity.saveAndNotify();
                settingsPage.bindPassRow((View) text);
                activity.mainTab.handleBack(false);
                return true;
            } else {
                // A wrong entry shows a toast and returns false.
                app.showLocalizedToast(R.string.incorrect_pass, 0);
                return false;
            }
        } else {
            // status = non-edit mode path
            if ((!TextUtils.isEmpty(password))) {

                MessageDialog dialog = activity.messageDialog;

                String message = settingsPage.context.getString(R.string.dont_forget_pass);

                // The password is not saved here; it is handed to the dialog's OK handler with
                // mode 1.
                DialogClickHandler handler = new DialogClickHandler(this, password, 1);
                dialog.iconRes = R.drawable.warn;
                dialog.titleRes = R.string.que_pass_set;
                dialog.title = null;
                dialog.message = message;
                dialog.okListener = handler;

                activity.messageDialog.showSafely(activity, "lv2");
                return true;
            } else {
                // An empty entry is rejected without showing a dialog.
                return false;
            }
        }
    }
}
