package app.screen;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.dialog2.MessageDialog;
import app.handlers.DialogClickHandler;
import app.listeners.PasswordCallback;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public final class PasswordChecker implements PasswordCallback {
    public boolean editable;
    public Object packageName;
    public Object text;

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
    public boolean checkPassword(String password) {
        Object target = packageName;
        SettingsPage settingsPage = (SettingsPage) target;
        App app = settingsPage.app;
        MainActivity activity = settingsPage.activity;
        if (editable) {
            // status = match against stored password
            if ((TextUtils.equals(app.settings.pass, password))) {
                app.settings.pass = null;
                activity.saveSettings();
                settingsPage.updatePasswordView((View) text);
                activity.controller.handleBack(false);
                return true;
            } else {
                app.toast(R.string.incorrect_pass, 0);
                return false;
            }
        } else {
            // status = non-edit mode path
            if ((!TextUtils.isEmpty(password))) {

                MessageDialog dialog = activity.messageDialog;

                String message = settingsPage.context.getString(R.string.dont_forget_pass);

                DialogClickHandler handler = new DialogClickHandler(this, password, 1);
                dialog.iconRes = R.drawable.warn;
                dialog.titleRes = R.string.que_pass_set;
                dialog.title = null;
                dialog.message = message;
                dialog.okListener = handler;

                activity.messageDialog.show(activity, "lv2");
                return true;
            } else {
                return false;
            }
        }
    }
}
