package app.screen;

import android.view.ViewTreeObserver;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final HostWrapper source;

    public ScrollPositionListener(HostWrapper source) {
        this.source = source;
    }

    @Override
    public final void onScrollChanged() {
        SettingsPage page = this.source.page;
        page.app.settings.prefY = page.scrollView.getScrollY();
    }
}
