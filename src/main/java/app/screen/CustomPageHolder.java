/*
 * PageHolder subtype that PageAdapter.removePage hands to the undo helper instead of resetting.
 */
package app.screen;

import elsaren.copyhistory.HistoryController;

public final class CustomPageHolder extends PageHolder{

    public CustomPageHolder(HistoryController act){
        super(act);
    }
}
