/*
 * Confirmation panel for removing the checked rows from favorites. onConfirm passes the swiped
 * selection to show, with a TaggedCallback of tag 29 for each item. It closes with PostActionTask
 * type 0, which refreshes the host's lists and sends sync code 13.
 */
package elsaren.copyhistory;

import app.callback.TaggedCallback;
import app.history.list.BaseHistoryList;
import app.info2.ChoicePanel;

public final class UnfavoriteAction extends ChoicePanel
{
	public final HistoryController host;

	public UnfavoriteAction( HistoryController host )
	{
		super( 0 );
		this.host = host;
	}

	@Override
	public final String getTitle()
	{
		return app.getString( R.string.conf_unfav );
	}

	@Override
	public final String getSummaryHint()
	{
		return app.getString( R.string.conf_unfav_checks );
	}

	@Override
	public final int getMaxItems()
	{
		return R.drawable.star_border;
	}

	@Override
	public final boolean onConfirm()
	{
		show( ((BaseHistoryList) content).pickSwipe(), new TaggedCallback( this, 29 ),null,null,new PostActionTask( this, 0 ) );
		return false;
	}
}
