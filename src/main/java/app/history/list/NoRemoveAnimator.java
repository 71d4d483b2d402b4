/*
 * Keeps the default item animations but makes removals finish instantly.
 */
package app.history.list;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * A remove duration of 0 makes removed rows vanish at once while moves and adds still animate.
 */
public final class NoRemoveAnimator extends DefaultItemAnimator {

    @Override
    public final long getRemoveDuration() {
        return 0;
    }
}
