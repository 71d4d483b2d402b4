/*
 * Saves the settings page's vertical scroll offset into config.prefY on each scroll change,
 * reaching the page through the ScrollRunnable's owner.
 */
package app.screen;

import android.view.ViewTreeObserver;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ScrollRunnable source;

    public ScrollPositionListener(ScrollRunnable source) {
        this.source = source;
    }

    @Override
    public final void onScrollChanged() {
        SettingsPage page = this.source.owner;
        page.app.config.prefY = page.scrollView.getScrollY();
    }
}
