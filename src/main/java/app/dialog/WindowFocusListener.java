/*
 * A focus-change listener shared by two kinds of owner and selected by mode. Mode 0 expects a
 * TextListDialog and applies system UI flags to its dialog's window. Any other mode expects an
 * AdCoordinator whose store is a MainActivity, and refreshes the clipboard when focus is gained.
 */
package app.dialog;

import android.app.Dialog;
import android.view.ViewTreeObserver;
import android.view.Window;

import app.core.AdCoordinator;
import elsaren.copyhistory.screen.MainActivity;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final Object target;
    public final
    int mode;


    public
    WindowFocusListener(final Object target, final int mode)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final
    void onWindowFocusChanged(final boolean hasFocus)
    {
        switch(mode) {
            case 0:// dialog layout
            {
                // The cast throws if target is not a TextListDialog; a null dialog or window is
                // simply skipped.
                final
                Dialog dialog = ((TextListDialog)target).dialog;
                if(dialog != null)
                {
                    final Window window = dialog.getWindow();

                    // ナビゲーションバーを隠す
                    if(window != null)
                        window.getDecorView().setSystemUiVisibility(4098);
                }
                break;
            }
            default:
            {
                // Only gaining focus triggers the refresh; losing focus does nothing.
                if(hasFocus)
                    ((MainActivity)((AdCoordinator)target).store).refreshClipboard();
            }
        }
    }
}
