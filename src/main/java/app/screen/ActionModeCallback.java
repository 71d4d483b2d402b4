/*
 * Action mode callback for MainActivity. It lets the mode be created and prepared without adding
 * menu items, and it reports every item click as not handled, whatever kind it was built with.
 */
package app.screen;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** MainActivityで出すアクションモード */
public final class ActionModeCallback implements ActionMode.Callback{
    public final int kind;

    public ActionModeCallback(int kind){
        this.kind = kind;
    }


    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu){
        // Returning true lets the action mode start; returning false here would cancel it.
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu){
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode){
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item){
        switch(kind){
            case 0:
                item.getItemId();
                break;
            default:
                item.getItemId();
                break;
        }
        return false;
    }
}
