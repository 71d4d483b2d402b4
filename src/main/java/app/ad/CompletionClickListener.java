/*
 * Routes a click to one of two static CompletionView handlers, chosen by action. An action of 0
 * calls a, and any other value calls b. The same view is passed through, and the listener keeps no
 * state of its own.
 */
package app.ad;

import android.view.View;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.video.adg.CompletionView;

public final class CompletionClickListener implements View.OnClickListener {
    public final CompletionView completionView;
    public final int action;

    public CompletionClickListener(@NonNull CompletionView completionView, int action) {
        this.completionView = completionView;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CompletionView.a(this.completionView, view);
                break;
            default:
                CompletionView.b(this.completionView, view);
                break;
        }
    }
}
