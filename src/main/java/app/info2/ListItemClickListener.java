/*
 * Forwards list row clicks to a ChoicePanel's onItemPicked. It passes along the page state and
 * item list fixed at construction, so the clicked position indexes into that same list.
 */
package app.info2;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;

public final class ListItemClickListener implements AdapterView.OnItemClickListener
{
	public final ChoicePanel owner;
	public final BaseHistoryList pageState;
	public final ArrayList<HistoryItem> items;

	public ListItemClickListener(ChoicePanel owner, BaseHistoryList pageState, ArrayList<HistoryItem> items)
	{
		this.owner = owner;
		this.pageState = pageState;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		owner.onItemPicked(pageState, items, position);
	}
}
