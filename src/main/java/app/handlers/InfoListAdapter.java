/*
 * Info list adapter that hands the new-info counter and the item list to InfoAdapter and also
 * keeps, in a final field, the info screen it belongs to.
 */
package app.handlers;

import java.util.ArrayList;

import app.info.InfoAdapter;
import app.info.NewInfoCounter;
import elsaren.global.screen.GLInfoActivity;

public final class InfoListAdapter extends InfoAdapter
{
    public final GLInfoActivity activity;

    /**
     * @param activity Androidのアクティビティ
     * @param newInfoCounter 新着情報カウンター
     * @param items 表示用item
     */
    public InfoListAdapter(final GLInfoActivity activity, final NewInfoCounter newInfoCounter, final ArrayList items)
    {
        super(newInfoCounter, items);
        this.activity = activity;
    }


}
