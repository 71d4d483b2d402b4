/*
 * Applied by Utils.clickAll to every view of a tree. Kind 1 (the optimisation guide) keeps a
 * view group from splitting touches between its children, so two rows or buttons can't be
 * tapped at once and open two settings screens.
 */
package app.info;

import android.view.View;
import android.view.ViewGroup;

public final class ClickSuppressor implements View.OnClickListener {
    public final int kind;

    public ClickSuppressor(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
                if (v instanceof ViewGroup) ((ViewGroup) v).setMotionEventSplittingEnabled(false);
                break;
        }
    }
}
