/*
 * Shows a popup pane in one of two modes chosen at construction: mode 0 is a confirmation that
 * fills the popup's message, title, icon and OK/Cancel buttons from the current history page, and
 * any other mode fills a ListView with the page's items for picking. The shared content field
 * changes type with the mode. It is the history page in mode 0 and the ListView in mode 1, so
 * bindViews must run before loadData in list mode. Subclasses supply the texts, the icon and the
 * hooks that run when the list is bound.
 */
package app.info2;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ColoredArrayAdapter;
import app.base.Utils;

/** 確認表示、またはアイテム一覧からの選択を行うパネル. */
public abstract class ChoicePanel extends BaseScreen
{
	public final int mode;
	public Object content;

	public ChoicePanel(int mode)
	{
		// Final, so a panel never switches between confirmation and list mode after creation.
		this.mode = mode;
	}

	@Override
	public void bindViews(View v)
	{
		switch(mode)
		{
			case 0:
				break;
			case 1:
				// Only mode 1 binds the ListView here; mode 0 fills content later in loadData with
				// the current page instead.
				content = v.findViewById(R.id.lv);
		}
	}

	@Override
	public final void loadData(PopupView popupView)
	{
		switch(mode)
		{
			case 0:
				content = history.currentPage();
				if(content == null)
				{
					// With no current page the popup is marked busy and left without message,
					// title or buttons.
					popupView.busy = true;
					return;
				}
				final String prefix = getPrefix();
				String title = getTitle();
				if(((BaseHistoryList)content).selectMode)
				{
					popupView.messageView.setText(prefix + getSummaryHint());
					// While items are checked, the count is appended to the title. For example, a
					// title "Delete" with 3 checked items becomes "Delete (3)".
					title += " (" + ((BaseHistoryList)content).countChecked() + ")";
				}
				else
				{
					final BaseHistoryList current = history.currentPage();
					// Outside select mode, the message names the single item at the page's
					// dropPosition.
					final HistoryItem dropped = current == null ? null : Utils.getItemAt(current.items, current.dropPosition);
					popupView.messageView.setText(prefix + (dropped != null ? dropped.getDisplayName() : null));
				}
				popupView.showOkCancel();
				// The subclass value is used as the popup icon resource.
				popupView.iconResId = getMaxItems();
				popupView.titleView.setText(title);

				break;
			default:
				final BaseHistoryList sv = history.currentPage();
				final ColoredArrayAdapter adapter = new ColoredArrayAdapter(app, history.context, android.R.layout.simple_list_item_1);
				// The display names of this same list are loaded into the adapter in order, so
				// adapter positions match indexes in list for the click listener.
				final ArrayList<HistoryItem> list = history.listItems(sv, false);
				for(int i = 0; i < list.size(); i++)
					adapter.add(list.get(i).getDisplayName());
				adapter.notifyDataSetChanged();

				((ListView)content).setAdapter(adapter);
				((ListView)content).setSelectionFromTop(0, 0);
				((ListView)content).setOnItemClickListener(new ListItemClickListener(this, sv, list));
				((ListView)content).setEnabled(true);

				// Called after the list view is fully set up, so subclasses can adjust the popup
				// with the same page and item list.
				bindPicker(sv, list, popupView);
		}
	}

	public String getPrefix()
	{
		return "";
	}

	public String getTitle()
	{
		return "";
	}

	public String getSummaryHint()
	{
		return "";
	}

	/** The popup icon of the confirmation (mode 0). */
	public int getMaxItems()
	{
		return 0;
	}

	public void onItemPicked(BaseHistoryList sv, ArrayList<HistoryItem> list, int position){}

	public void bindPicker(BaseHistoryList sv, ArrayList<HistoryItem> list, PopupView popupView){}

	/**
	 * Cuts the list down to the one chosen row and disables further clicks. For example, entries
	 * [a, b, c] with keepPosition 1 become [b]. An out-of-range position leaves the entries as
	 * they are but still disables the list. It assumes content holds the ListView, as in list
	 * mode.
	 */
	public void keepOnlyItem(int keepPosition)
	{
		((ListView)content).setOnItemClickListener(null);
		((ListView)content).setEnabled(false);
		final ListAdapter adapter = ((ListView)content).getAdapter();
		if(adapter instanceof ColoredArrayAdapter)
		{
			final ColoredArrayAdapter sa = (ColoredArrayAdapter)adapter;
			if(keepPosition >= 0 && keepPosition < sa.getCount())
			{
				final String keep = (String)sa.getItem(keepPosition);
				sa.clear();
				sa.add(keep);
				sa.notifyDataSetChanged();
			}
		}
	}
}
