/*
 * Overlays texts found on screen at their original positions in a full-screen layout with fade
 * transitions. Each bundle delivered under "b" replaces the previous overlay with one TextView per
 * entry. Five buttons are wired to a TextScreenClickListener with indices 0 to 4.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;

import app.screen.TextScreenClickListener;

public class ScreenTextActivity extends CopyListenActivity {
    static public final int NONE = 0;

    @Override
    public final void onPrepare() {
        super.onPrepare();
        hideSystemUi();
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_screen_text;
    }

    public RelativeLayout l;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        l = (RelativeLayout) findViewById(R.id.root);
        findViewById(R.id.setting).setOnClickListener(new TextScreenClickListener(this, 0));
        findViewById(R.id.copy).setOnClickListener(new TextScreenClickListener(this, 1));
        findViewById(R.id.hide).setOnClickListener(new TextScreenClickListener(this, 2));
        findViewById(R.id.list).setOnClickListener(new TextScreenClickListener(this, 3));
        findViewById(R.id.close).setOnClickListener(new TextScreenClickListener(this, 4));

    }

    /**
     * Reused for every entry to compute width and height without allocating a Rect each time.
     */
    public final Rect bounds = new Rect();

    @Override
    public final void onNewIntentExtra(final Intent intent) {
        final Bundle src = intent.getBundleExtra("b");
        intent.removeExtra("b");
        // A missing bundle leaves the current overlay untouched.
        if (null == src) return;

        l.removeAllViews();
        final Resources resources = getResources();
        // Looked up by name from the platform resources; when absent the id is 0 and no offset is
        // applied.
        int statusBarHeightResId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = (0 < statusBarHeightResId) ? resources.getDimensionPixelSize(statusBarHeightResId) : 0;

        // The bundle holds a count under "i" and, for each index n, bounds under "l"+n, "t"+n,
        // "r"+n, "b"+n and the text under "c"+n; absent ints read as 0.
        final int size = src.getInt("i", 0);
        final App app = this.app;
        if (app.config.nofTextCnt) app.showToast(getString(R.string.find_texts_in_screen) + " : " + size, 1);
        for (int i = 0; i < size; i++) {
            final int rl = src.getInt("l" + i);
            final int rt = src.getInt("t" + i);
            final int rr = src.getInt("r" + i);
            final int rb = src.getInt("b" + i);

            bounds.set(rl, rt, rr, rb);
            final int w = bounds.width();
            final int h = bounds.height();
            final TextView tv = (TextView) inflateView(R.layout.copy_tv);
            tv.setText(src.getString("c" + i));
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_TOP, 1);
            lp.addRule(RelativeLayout.ALIGN_LEFT, 1);
            // The top margin is shifted up by the status bar height; for example, bounds
            // 100,300,400,360 with a 63-pixel bar give margins 100 and 237 and a minimum size of
            // 300 by 60.
            lp.setMargins(bounds.left, bounds.top - statusBarHeight, 0, 0);

            tv.setMinimumWidth(w);
            tv.setMinWidth(w);
            tv.setMinimumHeight(h);
            tv.setMinHeight(h);

            l.addView(tv, lp);
        }
    }
}
