/*
 * Handles the info screen's two buttons, either closing it or copying the text of the focused
 * view.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import elsaren.copyhistory.screen.InfoActivity;

public final class InfoClickListener implements View.OnClickListener {
    public final InfoActivity activity;
    // 0 closes the screen, anything else copies the focused text
    public final int mode;

    public InfoClickListener(InfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InfoActivity act = this.activity;
        int mode = this.mode;
        if (mode != 0) {
            // getCurrentFocus() may return null or a non-text view; instanceof is false for both,
            // so the click then does nothing. Any TextView subclass, such as EditText, qualifies.
            View focus = act.getCurrentFocus();
            if (focus instanceof TextView) {
                TextView textView = (TextView) focus;
                act.copyIfAllowed(textView.getText());
            }
        } else {
            act.finish();
        }
    }
}
