package elsaren.copyhistory;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.info2.ChoicePanel;
import app.info2.PopupView;

/**
 * Picks the tab that the text from another app (HistoryController.pendingText, process text
 * "add to favourites") goes into, then opens the new-item editor on it there.
 */
public final class FavTextPage extends ChoicePanel
{
	public FavTextPage()
	{
		super(1);
	}

	@Override
	public final int getLayoutId(){ return R.layout.inner_simple_list; }

	@Override
	public final void bindPicker(BaseHistoryList pageState, ArrayList<HistoryItem> sub, PopupView popup)
	{
		popup.showCancelOnly();
		popup.setTitle(R.string.select_fav_path);
	}

	@Override
	public final void onItemPicked(BaseHistoryList pageState, ArrayList<HistoryItem> sub, int position)
	{
		final String text = history.pendingText;
		history.pendingText = null;
		if(text != null)
			history.addText(text, sub.get(position).id);
	}
}
