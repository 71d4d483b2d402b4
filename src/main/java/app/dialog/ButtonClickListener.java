/*
 * Click handler that dispatches on kind: kind 0 casts target to DuplicateDialog and dismisses it,
 * and any other kind does nothing.
 */
package app.dialog;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickListener(Object t, int k) {
        this.kind=k;
        target=t;
    }

    @Override
    public void onClick(View view) {
        switch(kind) {
            case 0:
                ((DuplicateDialog)target).dismiss();
                break;
        }
    }
}
