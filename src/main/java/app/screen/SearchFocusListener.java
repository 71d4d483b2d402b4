/*
 * Focus listener for the search field. It first lets the main tab react to the focus gain or loss,
 * when the tab exists, and then passes the event on to the wrapped FocusChangeListener.
 */
package app.screen;

import android.view.View;

import elsaren.copyhistory.FocusChangeListener;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.screen.MainActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener{
    public final MainActivity activity;
    public final FocusChangeListener focusListener;

    public SearchFocusListener(MainActivity a, FocusChangeListener b){
        this.activity = a;
        this.focusListener = b;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus){
        // EditのON/OFF
        HistoryController host = activity.mainTab;
        if(host != null) host.maybeSearch(hasFocus);
        this.focusListener.onFocusChange(v, hasFocus);
    }
}
