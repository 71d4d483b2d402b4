/*
 * Keeps a most-recent-first list of at most 30 distinct search words. Every accepted addition
 * refreshes the attached adapter, and getData copies the list out as an array.
 */
package elsaren.copyhistory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import app.dialog.ListAdapter2;

import java.util.ArrayList;

import elsaren.copyhistory.HistoryController;

/**
 * 検索履歴リスト
 */
public class SearchHistoryListView extends ListView
{
    public HistoryController owner;
    public ListAdapter2 adapter;
    public final ArrayList<String> history = new ArrayList<>();

    public SearchHistoryListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 履歴を追加する
     */
    public final void addQuery(String word)
    {
        // Words are dropped while no adapter is assigned, so the adapter must be set before any
        // history is recorded.
        if(adapter == null) return;
        if(TextUtils.isEmpty(word)) return;

        // Removing before inserting at the front moves a repeated word to the top instead of
        // storing it twice, e.g. [b, a] plus "a" gives [a, b].
        history.remove(word);
        history.add(0, word);

        //指定数を越えていたら削除
        while(history.size() > 30)
        {
            history.remove(history.size() - 1);
        }
        adapter.notifyDataSetChanged();
    }


    /** 履歴データを返す */
    public String[] getData()
    {
        return history.toArray(new String[0]);
    }
}
