/*
 * Dispatches clicks by kind, with up to four untyped arguments whose meaning depends on that kind.
 * Kinds cover resetting the window-process flags, filling and showing the shared input dialog for
 * a date format, and toggling a boolean preference row. Any other kind handles a premium switch,
 * which toggles only with a subscription and otherwise loads billing data. Each case casts its
 * arguments, so callers must pass exactly the types that case expects.
 */
package app.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.handlers.BillingHolder;
import app.listener.RefreshListener;
import app.screen.SettingsPage;
import elsaren.copyhistory.App;
import elsaren.copyhistory.ContactsProvider;
import elsaren.copyhistory.AppEntry;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.ActivityCommon;
import elsaren.copyhistory.screen.MainActivity;

/**
 * 主にDialog内で使うクリックリスナ
 *
 */
public final class ClickListener2 implements View.OnClickListener
{
    public final int kind;

    /**
     * The main owner in every case and the only argument marked non-null.
     */
    @NonNull
    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public ClickListener2(@NonNull final Object first, final Object second, final Object third, final Object fourth, final int kind)
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(final View v)
    {
        switch(kind) {
            case 0: {
                final WinProcessDialog dialog = (WinProcessDialog)first;
                
                final ConfigCommon config = dialog.app.config;
                // Restores defaults, three wtp flags on and three off, and saves before redrawing
                // the buttons and the path text, so both show the saved state.
                config.wtpCP = config.wtpPA = config.wtpMI = true;
                config.wtpCL = config.wtpNO = config.wtpSH = false;

                final MainActivity ma = (MainActivity)second;
                ma.saveAndNotify();
                WinProcessDialog.setupWtpButtons(ma, (View)third, (BillingHolder)fourth);
                dialog.updatePathText(dialog.app);
            } break;

            // date format
            case 2: {
                final SettingsPage dialog = (SettingsPage)first;
                final MainActivity ac = dialog.mainActivity;
                // Fills the activity's shared EditDialog before show, since its onCreateDialog
                // reads these fields; password is reset explicitly because the reused dialog may
                // still hold an earlier value.
                final EditDialog input = ac.editDialog;
                final ContactsProvider callback = (ContactsProvider)second;
                final String message = (String)third;
                final CharSequence et = ((TextView)fourth).getText();
                input.callback = callback;
                input.text = et;
                input.title = R.string.date_format;
                input.message = message;
                input.password = false;
                ac.editDialog.showDefault(ac);
            } break;

            case 1: {
                final ActivityCommon ac = (ActivityCommon)first;
                final CompoundButton t = (CompoundButton)second;
                // Flips the button by hand so a click anywhere on the row acts as a toggle, stores
                // the new value via prefBinder against the row view, saves, and then runs the
                // optional Runnable.
                final boolean next = !t.isChecked();
                t.setChecked(next);
                ac.app.serviceHub.writeFlag((View)third, next);
                ac.saveAndNotify();
                final Runnable r = (Runnable)fourth;
                if(r != null) r.run();
            } break;

            default: {
                final AppEntry info = (AppEntry)first;
                // The AppEntry carries the switch in icon and the SettingsPage in version,
                // as these casts require.
                final CompoundButton t = (CompoundButton)info.icon;
                final SettingsPage p = (SettingsPage)info.version;
                p.ready = false;
                final App app = p.app;
                final String productId = (String)second;
                // Without the subscription, billing data is loaded instead of toggling; with it,
                // the switch flips only when installed is true, and the RefreshListener, if given,
                // receives the switch state either way.
                if(app.hasSubscription(productId)) {
                    final boolean installed = info.installed;
                    if(installed) {
                        final boolean next = !t.isChecked();
                        t.setChecked(next);
                        app.serviceHub.writeFlag((View)third, next);
                        p.mainActivity.saveAndNotify();
                    }
                final RefreshListener running = (RefreshListener)fourth;
                    if(running != null) running.onRefresh(t.isChecked());
                } else app.getActivityTracker().loadAll(p.mainActivity);
            } break;
        }
    }
}
