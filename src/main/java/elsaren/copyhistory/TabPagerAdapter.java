/*
 * Pager adapter in which each page object is its own view, matched only by identity. The count is
 * the page list size, and each title is the page info text, or empty when a position has no info.
 */
package elsaren.copyhistory;

import android.view.View;

import app.copyhistory.db.HistoryItem;
import app.screen.PageAdapter;

public final class TabPagerAdapter extends PageAdapter {
    public final HistoryController owner;

    public TabPagerAdapter(HistoryController owner, HistoryController main, View basePage) {
        super(main, basePage);
        this.owner = owner;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        HistoryItem info = getPageInfo(position);
        return (null == info) ? "" : info.text;
    }
}
