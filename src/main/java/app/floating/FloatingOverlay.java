/*
 * Overlay window base that consumes key events, returning true, unless keysEnabled is set. A click
 * hides the window only when both pendingClick and keysEnabled are set, and both flags start
 * false.
 */
package app.floating;

import android.app.Service;
import android.view.KeyEvent;
import android.view.View;

import overlay.OverlayWindow;

public abstract class FloatingOverlay extends OverlayWindow {
    public boolean pendingClick;
    public boolean keysEnabled;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (this.keysEnabled) return super.onKey(view, keyCode, event);
        return true;
    }

    public FloatingOverlay(Service service, int layoutRes, int width, int height) { super(service, layoutRes, width, height); }

    @Override
    public final void onClick(View view) { if ((this.pendingClick) && (this.keysEnabled)) hide(); }
}
