/*
 * Handles a long press in the search history list by removing the pressed entry and then running
 * the post-action task.
 */
package app.history.list;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.base.Utils;
import elsaren.copyhistory.PostActionTask;
import elsaren.copyhistory.view.SearchHistoryListView;

public final class SearchLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SearchHistoryListView listView;
    public final PostActionTask host;

    public SearchLongClickListener(SearchHistoryListView listView, PostActionTask host) {
        this.listView = listView;
        this.host = host;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ArrayList entries = listView.history;
        // Removal needs an adapter and an in-range position; the task runs and true is returned in
        // every case, which consumes the long press.
        if(listView.adapter!=null && 0<=position && position<entries.size()) {
            // delete
            entries.remove(position);
            listView.adapter.notifyDataSetChanged();
        }
        Utils.runQuietly(host);

        return true;
    }
}
