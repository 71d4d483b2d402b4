/*
 * Click handler whose mode picks one action on the stored objects: saving a switch flag, switching
 * light mode, opening an optimization target, copying text and opening system settings, choosing a
 * font source, or copying text to the clipboard. onClick reads the fields into locals whose names
 * do not match, so controller holds the view field and listener holds extra.
 */
package app.handlers;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import app.base.BaseApplication;
import app.base.Utils;
import app.dialog.ItemClickListener;
import app.dialog.ListDialog;
import app.dialog2.BaseDialogFragment;
import app.screen.SettingsPage;
import app.settings.StateListener;
import app.share.ShareStore;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.LightModeActivity;
import elsaren.global.screen.OptimizeActivity;
import elsaren.global.view.ClickSwitch;

public final class CopyClickListener implements View.OnClickListener {
    public final int mode;
    public final Object host;
    public final Object view;
    public final Object extra;

    public CopyClickListener(Object controller, Object view, Object listener, int sortKey) {
        this.mode = sortKey;
        this.host = controller;
        this.view = view;
        this.extra = listener;
    }

    /**
     * Sets mode 3: the App goes in view, the text to copy in extra and the activity in host.
     */
    public CopyClickListener(App b, String s, MainActivity mainActivity) {
        mode = 3;
        view = b;
        extra = s;
        host = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int sortKey = mode;
        Object listener = this.extra;
        Object controller = this.view;
        Object host = this.host;
        switch (sortKey) {
            case 0:
                ActivityBase activity = (ActivityBase) host;
                // Writes the switch's new checked state, saves it, then notifies the optional
                // StateListener, which may be null.
                activity.app.serviceHub.writeFlag((CompoundButton) controller, ((CompoundButton) controller).isChecked());
                activity.saveAndNotify();
                StateListener listener1 = (StateListener) listener;
                if (listener1 != null) listener1.onToggle((CompoundButton) controller);
                break;
            case 1:
                LightModeActivity activity1 = (LightModeActivity) host;
                // Light mode is stored as 1 or 0 under lightMode, then a elsaren.global.REFRESH
                // broadcast is sent.
                activity1.mode = ((ClickSwitch) controller).isChecked() ? 1 : 0;
                ((ShareStore) listener).putValue(activity1.mode, "lightMode");
                activity1.sendBroadcast(new Intent("elsaren.global.REFRESH"));
                break;
            case 2:
                final OptimizeActivity act = (OptimizeActivity) host;
                final Integer flag = (Integer) controller;
                // A non-null flag is recorded in glOptTap and the clicked view's animation
                // stopped; extra is then handled by its type, as an Intent to start or as a dialog
                // to show.
                if (flag != null) {
                    ((App) act.app).config.glOptTap.add(flag);
                    view.clearAnimation();
                }
                if (listener instanceof Intent) {
                    Intent intent = (Intent) listener;
                    // If the intent cannot be started, a toast is shown and the general settings
                    // screen is tried; a failure there is only logged.
                    try {
                        act.startActivity(intent);
                    } catch (Exception e) {
                        Utils.logError(e);
                        act.app.showLocalizedToast(R.string.gl_opt_not_open, 1);
                        try {
                            act.startActivity(new Intent("android.settings.SETTINGS"));
                        } catch (Exception e2) {
                            Utils.logError(e2);
                        }
                    }
                }
                if (listener instanceof BaseDialogFragment) {
                    ((BaseDialogFragment) listener).showDefault(act);
                }
                break;
            case 3:
                App b = (App) controller;
                try {
                    String str = (String) listener;
                    // Vibrates only when copying succeeds, but opens settings and shows the paste
                    // hint either way.
                    if (Utils.copyToClipboard(b.clipboard, str)) {
                        b.vibrate();
                    }
                    ((MainActivity) host).startActivity(new Intent("android.settings.SETTINGS"));
                    b.showLocalizedToast(R.string.plz_paste_setting, 1);
                } catch (Exception e) {
                    Utils.logError(e);
                }
                break;
            case 4:
                MainActivity activity3 = (MainActivity) controller;
                ListDialog dlg = activity3.listDialog;
                SettingsPage page = ((SettingsPage) host);
                final Context context = page.context;
                // With no font configured, export runs directly; otherwise a two-item list offers
                // extra or picking a file, and the choice goes to an ItemClickListener with mode
                // 14 wrapping this listener.
                if (TextUtils.isEmpty(page.app.config.font))
                    activity3.exportRunner.run();
                else {
                    dlg.title = context.getString(R.string.select_font_file);
                    dlg.items = new String[]{(String) listener, context.getString(R.string.select_file)};
                    dlg.itemListener = new ItemClickListener(this, 14);
                    dlg.show(activity3);
                }
                break;
            default:
                // Default mode copies the view field's string and shows a short toast through
                // extra only when the copy succeeds.
                if (Utils.copyToClipboard((ClipboardManager) ((ActivityBase) host).getSystemService(Context.CLIPBOARD_SERVICE), (String) controller))
                    ((BaseApplication) listener).showLocalizedToast(R.string.gl_copy_text, 0);
        }
    }
}
