package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public final class TrimTextWatcher implements TextWatcher {
    public final AutoDeleteDialog owner;

    public TrimTextWatcher(AutoDeleteDialog ownerA) {
        owner=ownerA;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String s1=s.toString();
        int trim=0;
        try {
            trim=Integer.parseInt(s1);
        } catch(Exception ignored) {
        }
        trim=Math.max(0, trim);
        if(owner.app.settings.hisTrim!=trim) {
            if(owner.app.isPurchased("infinite_storage")) {
                owner.app.settings.hisTrim=trim;
                owner.updateTrimText(owner.app);
            } else {
                owner.app.settings.hisTrim=0;
                owner.updateTrimText(owner.app);
                owner.dismiss();
                owner.app.controller().open(owner.activity);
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
