/*
 * Writes the auto-delete count typed into AutoDeleteDialog back to app.config.hisTrim. Changing
 * the value needs the infinite_storage subscription. Without it the value is reset to 0, the
 * dialog is dismissed and the subscription screen opens.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import elsaren.global.screen.JSubsActivity;

public final class TrimTextWatcher implements TextWatcher {
    public final AutoDeleteDialog owner;

    public TrimTextWatcher(AutoDeleteDialog ownerA) {
        owner=ownerA;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String s1=s.toString();
        // Unparsable or empty text falls back to 0, and negatives clamp to 0: "" and "-5" both
        // give 0, while "500" gives 500. Text beyond the int range also fails to parse and becomes
        // 0.
        int trim=0;
        try {
            trim=Integer.parseInt(s1);
        } catch(Exception ignored) {
        }
        trim=Math.max(0, trim);
        // Acting only on a real change keeps the dialog's own setText of the stored value from
        // triggering anything.
        if(owner.app.config.hisTrim!=trim) {
            if(owner.app.hasSubscription("infinite_storage")) {
                owner.app.config.hisTrim=trim;
                owner.updateTrimText(owner.app);
            } else {
                owner.app.config.hisTrim=0;
                owner.updateTrimText(owner.app);
                owner.dismiss();
                JSubsActivity.startSubsScreen(owner.activity);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
