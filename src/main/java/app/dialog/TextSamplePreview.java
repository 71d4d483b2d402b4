/*
 * A history list that serves only as a preview in the text-size dialog and holds three sample
 * items. It hides the lock view and turns off dragging. On selection it appends the three samples
 * to app.items and does not add the selected item itself.
 */
package app.dialog;

import android.view.View;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.screen.ChoiceHost;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;

/**
 * テキストサイズを調整するプレビュー
 */
public final
class TextSamplePreview extends BaseHistoryList
{
    /** 一項目め */
    public final HistoryItem firstSample;
    /** 二項目め */
    public final HistoryItem secondSample;
    /** 三項目め */
    public final HistoryItem thirdSample;

// construction
    public
    TextSamplePreview(final ChoiceHost host, final HistoryItem item1st, final HistoryItem item2nd, final HistoryItem item3rd)
    {
        super(host);
        this.firstSample = item1st;
        this.secondSample = item2nd;
        this.thirdSample = item3rd;
    }

    @Override
    public final
    void onRootCreated(View root)
    {
        root.findViewById(R.id.lock_view).setVisibility(View.GONE);
    }

    @Override
    public final
    boolean allowsDrag()
    {
        return false;
    }

    @Override
    public final
    void onItemSelected(final HistoryItem item)
    {
        final App app = this.app;
        // Each call appends the same three samples again, so app.items grows by three on every
        // selection.
        app.items.add(firstSample);
        app.items.add(secondSample);
        app.items.add(thirdSample);
    }

// end of file
}
