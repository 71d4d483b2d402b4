package app.info2;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import elsaren.copyhistory.R;
import elsaren.copyhistory.StringAdapter;
import app.base.Utils;

/** 確認表示、またはアイテム一覧からの選択を行うパネル. */
public abstract class ChoicePanel extends BaseScreen
{
	public final int mode;
	public Object content;

	public ChoicePanel(int mode)
	{
		this.mode = mode;
	}

	@Override
	public void bindView(View v)
	{
		switch(mode)
		{
			case 0:
				break;
			case 1:
				content = v.findViewById(R.id.lv);
		}
	}

	@Override
	public final void loadItems(PopupView popupView)
	{
		switch(mode)
		{
			case 0:
				content = controller.getCurrentList();
				if(content == null)
				{
					popupView.busy = true;
					return;
				}
				final String prefix = getPrefix();
				String title = getTitle();
				if(((BaseHistoryList)content).selectMode)
				{
					popupView.messageView.setText(prefix + getSummaryHint());
					title += " (" + ((BaseHistoryList)content).countChecked() + ")";
				}
				else
				{
					final BaseHistoryList current = controller.getCurrentList();
					final HistoryItem dropped = current == null ? null : (HistoryItem)Utils.getItemAt(current.items, current.dropPosition);
					popupView.messageView.setText(prefix + (dropped != null ? dropped.preview() : null));
				}
				popupView.showOkCancel();
				popupView.iconResId = getMaxItems();
				popupView.titleView.setText(title);

				break;
			default:
				final BaseHistoryList sv = controller.getCurrentList();
				final StringAdapter adapter = new StringAdapter(app, controller.style, android.R.layout.simple_list_item_1);
				final ArrayList<HistoryItem> list = controller.source.listItems(sv, false);
				for(int i = 0; i < list.size(); i++)
					adapter.add(list.get(i).label);
				adapter.notifyDataSetChanged();

				((ListView)content).setAdapter(adapter);
				((ListView)content).setSelectionFromTop(0, 0);
				((ListView)content).setOnItemClickListener(new ListItemClickListener(this, sv, list));
				((ListView)content).setEnabled(true);

				bindPicker(sv, list, popupView);
		}
	}

	public String getPrefix()
	{
		return "";
	}

	public abstract String getTitle();

	public abstract String getSummaryHint();

	public abstract int getMaxItems();

	public abstract void onItemPicked(BaseHistoryList sv, ArrayList<HistoryItem> list, int position);

	public abstract void bindPicker(BaseHistoryList sv, ArrayList<HistoryItem> list, PopupView popupView);

	public void keepOnlyItem(int keepPosition)
	{
		((ListView)content).setOnItemClickListener(null);
		((ListView)content).setEnabled(false);
		final ListAdapter adapter = ((ListView)content).getAdapter();
		if(adapter instanceof StringAdapter)
		{
			final StringAdapter sa = (StringAdapter)adapter;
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
