/*
 * Reusable iterator over PageAdapter's page lists. It walks from the last page to the first and
 * skips holders with no list, holders whose view type does not match flags when flags is non-zero,
 * and holders with a different page id when pageId is set.
 */
package app.screen;

import java.util.Iterator;

import app.model.AttrUtils;
import app.base.Utils;
import app.history.list.BaseHistoryList;

/** flagsとpageIdで絞り込むIterator */
public final class PageIterator implements Iterator<BaseHistoryList>, Iterable<BaseHistoryList> {
    public final PageAdapter adapter;
    public int flags, index;
    public BaseHistoryList current;
    public Long pageId;

    public PageIterator(PageAdapter a){
        adapter = a;
    }

    public final void reset(int flag, Long pageId){
        this.flags = flag;
        this.index = adapter.pages.size() -1;
        this.current = null;
        this.pageId = pageId;
    }

    @Override
    public final boolean hasNext(){
        // hasNext does the advancing and stores the match in current, while next only returns it,
        // so each next must follow a hasNext that returned true.
        do{
            if(index < 0)
                return false;

            final PageHolder h = Utils.getItemAt(adapter.pages, index--);
            if(h == null || h.page == null)
                continue;

            if(flags != 0 && !AttrUtils.intEquals(flags, h.page.viewType)) // flagsで絞る
                continue;

            if(pageId != null && (h.pageInfo == null || !pageId.equals(h.pageInfo.id)))
                continue;

            current = h.page;
            return true;
        }while(true);

    }

    @Override
    public final Iterator<BaseHistoryList> iterator(){
        // iterator returns this same object, so for-each works, but reset must be called before
        // each loop.
        return this;
    }

    @Override
    public final BaseHistoryList next(){
        return current;
    }
}
