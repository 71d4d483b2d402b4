/*
 * Holds one pager page: its list, its page record and the views bound from an inflated layout. It
 * switches between the content view and a lock overlay depending on whether the page is locked.
 * bindViews must run before updateLockState, which uses lockView and contentView.
 */
package app.screen;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.handlers.DialogClickListener;
import app.history.list.BaseHistoryList;
import app.common.Poolable;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;

public class PageHolder implements Poolable{
    public final HistoryController activity;
    public final ContextWrapper context;
    public BaseHistoryList page;
    public HistoryItem pageInfo; // ページの情報
    public View view;
    public View contentView;
    public TextView lockView;

    public PageHolder(final HistoryController activity){
        this.activity = activity;
        context = activity.context;
    }

    @Override
    public final void reset(){
        // Only the list is reset; the views and pageInfo are kept.
        if(page != null) page.reset();
    }

    public final void bindViews(View v){
        this.view = v;
        contentView = v.findViewById(R.id.page_content);
        // Layouts without page_content fall back to the rv view as their content.
        if(contentView == null)
            contentView = v.findViewById(R.id.rv);
        lockView = v.findViewById(R.id.lock_view);
        // bindViews assumes lock_view exists, and the click listener is tied to this holder with
        // kind 13.
        lockView.setOnClickListener(new DialogClickListener(this, 13));
    }

    public final void updateLockState(App app){
        lockView.setTextSize(Math.max(app.config.txtSize, 1));
        // Exactly one of the content view and the lock view is visible.
        final boolean t = app.isLockedHis(pageInfo);
        Utils.setVisible(contentView, !t);
        Utils.setVisible(lockView, t);
    }
}
