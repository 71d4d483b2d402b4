/*
 * Runs the confirmation step for adding history items to favorites, reached through the
 * ChoicePanel picker flow. bindPicker configures the popup. With at most one entry in sub, it
 * shows OK/Cancel and stores a DeferredTask, which onConfirm later runs once and clears. With more
 * entries, only Cancel is shown, and picking a row in onItemPicked keeps that row and opens its
 * folder through history.
 */
package app.info2;

import java.util.ArrayList;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import elsaren.copyhistory.DeferredTask;
import elsaren.copyhistory.R;

// お気に入りへの追加
public final class FavPage extends ChoicePanel
{
	@Override
	public final int getLayoutId(){ return R.layout.inner_star; }

	public FavPage()
	{
		super(1);
	}

	public DeferredTask pendingTask = null;
	@Override
	public final boolean onConfirm()
	{
		// The task runs at most once because it is cleared straight after. Returning false means
		// PopupButtonListener does not dismiss the popup on OK.
		Utils.runQuietly(pendingTask);
		pendingTask = null;
		return false;
	}

	@Override
	public final void onItemPicked(BaseHistoryList pageState, final ArrayList<HistoryItem> sub, int position)
	{
		keepOnlyItem(position);
		history.openFolder(sub.get(position).id, this);
	}

	@Override
	public final void bindPicker(BaseHistoryList pageState, ArrayList<HistoryItem> sub, PopupView popup)
	{
		// Cleared first so a multi-entry binding cannot leave a task from an earlier binding for
		// onConfirm to run.
		pendingTask = null;
		if(sub.size() <= 1){
			String title = app.getString(R.string.conf_fav);
			// In select mode the title gets the checked count appended, e.g. three checked rows
			// give the conf_fav text followed by " (3)".
			if(pageState != null && pageState.selectMode){
				title += " ("+ pageState.countChecked() +")";
				popup.messageView.setText(R.string.conf_fav_checks);
			}
			else{
				BaseHistoryList current = history.currentPage();
				// Outside select mode the message shows the item at the current page's drop
				// position, or no text when there is no page or no item there.
				HistoryItem sel = current == null ? null : Utils.getItemAt(current.items, current.dropPosition);
				popup.messageView.setText(sel != null ? sel.getDisplayName() : null);
			}
			popup.showOkCancel();
			popup.titleView.setText(title);
			pendingTask = new DeferredTask(this, sub, 2);
		}
		else{
			popup.showCancelOnly();
			popup.setTitle(R.string.select_fav_path);
		}
	}
}
