/*
 * Editor action handler for search fields. On the IME search action it refreshes the search views
 * of MainActivity's main tab in mode 0, or of the CopyService's active view in any other mode.
 */
package app.screen;

import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/** 検索入力 */
public final class EditorActionListener implements TextView.OnEditorActionListener{
    public final ContextWrapper wrapper;
    public final int mode;

    public EditorActionListener(final ContextWrapper _wrapper, int _mode){
        mode = _mode;
        wrapper = _wrapper;
    }

    @Override
    public final boolean onEditorAction(final TextView v, int actionId, KeyEvent event){
        switch(mode){
            case 0:
                // 検索キー押したとき
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    ((MainActivity)wrapper).mainTab.refreshSearchViews();
                    // Returning true consumes the search action; any other return here lets the
                    // editor's default handling continue.
                    return true;
                }
                return false;

            case 1: default:
                // In this mode wrapper must be a CopyService, just as in mode 0 it must be a
                // MainActivity.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                    ((CopyService)wrapper).activeView.refreshSearchViews();
                break;
        }
        return false;
    }
}
