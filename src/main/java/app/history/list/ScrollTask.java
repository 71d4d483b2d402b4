/*
 * Runnable with two modes for a ScrollHighlighter. Kind 0 registers the highlighter as a
 * scroll-change listener on its scroll view. Any other kind auto-scrolls horizontally and reposts
 * sh.scrollTask every 200 ms until scrollDirection becomes 0.
 */
package app.history.list;

import android.widget.HorizontalScrollView;

import elsaren.copyhistory.ScrollHighlighter;

public final class ScrollTask implements Runnable {
    public final ScrollHighlighter target;
    public final int kind;

    public ScrollTask(ScrollHighlighter target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScrollHighlighter hs = this.target;
                hs.hv.getViewTreeObserver().addOnScrollChangedListener(hs);
                break;
            default:
                ScrollHighlighter sh = this.target;
                HorizontalScrollView scrollView = sh.hv;
                if (0 != sh.direction) {
                    // The step is a quarter of the bounds height, signed by direction. Example:
                    // direction -1 with a height of 200 scrolls -50 px per tick.
                    scrollView.smoothScrollBy(sh.direction * sh.bounds.height() / 4, 0);
                    scrollView.postDelayed(sh.scrollTask, 200);
                }
                break;
        }
    }
}
