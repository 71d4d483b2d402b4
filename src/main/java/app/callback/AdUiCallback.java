/*
 * Serves two separate roles depending on how it was built. As an insets listener, owner must be a
 * ViewGroup and extra a BorderView: it sets the container's margins, copies bar insets into the
 * border and consumes the insets. As an IntSource, owner is a FloatWindowView or ButtonOverlay and
 * extra the CopyService, and value() returns an offset that depends on kind and the current drag
 * state.
 */
package app.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import common.IntSource;
import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;

import app.floating.ButtonOverlay;
import app.floating.FloatWindowView;
import overlay.BorderInsets;
import overlay.BorderView;

/**
 * kind の値で呼び出し先を切り替える、対象を2つ持つ callback
 */
public final class AdUiCallback implements OnApplyWindowInsetsListener, IntSource {
    public final Object owner;
    public final Object extra;
    public final int kind;

    public AdUiCallback(Object obj, Object ex, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.extra = ex;
    }

    /**
     * Margins include the IME, so the container sits above the keyboard, while the border tracks
     * only system bars and cutout; returning CONSUMED keeps these insets from reaching child
     * views.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        View container = (ViewGroup) owner;
        BorderView border = (BorderView) extra;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Margins change only when the parent supplies MarginLayoutParams; otherwise only the
        // border is updated.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // システムバー・カットアウト・IME の分だけマージンを空ける
            Insets margins = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom);
            container.setLayoutParams(params);
        }
        BorderInsets borderInsets = border.insets;
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        borderInsets.top = bars.top;
        borderInsets.bottom = bars.bottom;
        borderInsets.left = bars.left;
        borderInsets.right = bars.right;
        // invalidate makes the border redraw with the inset values just written.
        border.invalidate();
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public int value() {
        // Every kind except 13 takes the default branch and treats owner as a FloatWindowView.
        switch (kind) {
            default: {
                FloatWindowView window = (FloatWindowView) owner;
                CopyService service = (CopyService) extra;
                // When the drag state is not min, the result is minus a tenth of winH, e.g. winH
                // 1920 gives -192; when it is min, the result is 0.
                return window.dragger.getState().min ? 0 : -service.configService.winH / 10;
            }
            case 13: {
                ButtonOverlay overlay = (ButtonOverlay) owner;
                Context context = (CopyService) extra;
                // When the drag state is not min, the result is the mini_size dimension in pixels;
                // when it is min, the result is 0.
                return overlay.moveHandler.getState().min ? 0 : context.getResources().getDimensionPixelSize(R.dimen.mini_size);
            }
        }
    }
}
