package app.info;

import android.view.View;

/**
 * Visitor that Utils.clickAll runs on every view of a tree. Kind 0 (AdViewHolder.reset): drops the
 * click listener and clickability an ad network left on a view of a reused ad row.
 */
public final class ViewCallback implements View.OnClickListener {
    public final int kind;

    public ViewCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        v.setOnClickListener(null);
        v.setClickable(false);
    }
}
