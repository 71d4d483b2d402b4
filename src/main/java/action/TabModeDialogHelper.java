package action;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.info2.ChoicePanel;
import app.info2.PopupView;
import elsaren.copyhistory.R;

/**
 * The move button of the selection bar: lists the tabs to move the chosen rows into; a tap moves
 * them there (HistoryController.openPage), the popup showing the progress.
 */
public final class TabModeDialogHelper extends ChoicePanel
{
	public TabModeDialogHelper()
	{
		super(1);
	}

	@Override
	public final int getLayoutId(){ return R.layout.inner_star; }

	@Override
	public final void onItemPicked(BaseHistoryList list, ArrayList<HistoryItem> tabs, int position)
	{
		keepOnlyItem(position);
		history.openPage(list, tabs.get(position).id, this);
	}

	@Override
	public final void bindPicker(BaseHistoryList list, ArrayList<HistoryItem> tabs, PopupView popup)
	{
		popup.showCancelOnly();
		String title = app.getString(R.string.move_to);
		if(list != null && list.selectMode)
			title += " (" + list.countChecked() + ")";
		popup.titleView.setText(title);
	}
}
