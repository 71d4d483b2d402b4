package app.info2;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.dialog.ItemClickListener;
import app.dialog.ListAdapter2;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.InfoActivity;

/**
 * The item menu of the popup: a list of ItemActions for targetId, chosen by mode
 * (1: add into the folder or tab, 2: a tab, 3: a folder row, 4: a text row). A tap loads the
 * target and runs the action on it (ItemClickListener 8); update refreshes the list.
 */
public final class ContextMenu extends BaseScreen
{
	public int mode;
	public Long targetId;
	public final ArrayList<ItemAction> items = new ArrayList<>();
	public final ListAdapter2 adapter = new ListAdapter2(this, 1);
	public ListView listView;

	@Override
	public final int getLayoutId(){ return R.layout.inner_simple_list; }

	@Override
	public final void bindViews(View v)
	{
		listView = v.findViewById(R.id.lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this, 8));
	}

	@Override
	public final void loadData(PopupView popup)
	{
		popup.showCancelOnly();
		items.clear();
		switch(mode){
			case 4:
				items.add(new MenuAction(this, R.drawable.copy, R.string.scr_copy, 1));
				items.add(new MenuAction(this, R.drawable.scr_share, R.string.scr_share, 2));
				items.add(new MenuAction(this, R.drawable.scr_info, R.string.app_info, 3));
				break;
			case 3:
				items.add(new MenuAction(this, R.drawable.scr_add, R.string.scr_new_text, 0));
				items.add(new MenuAction(this, R.drawable.scr_info, R.string.app_info, 3));
				break;
			default:
				items.add(new MenuAction(this, R.drawable.scr_add, R.string.scr_new_text, 0));
				break;
		}
		final HistoryItem target = targetId == null ? null : app.getHistoryDatabase().findById(targetId);
		popup.titleView.setText(target == null ? null : target.getDisplayName());
		for(ItemAction action : items)
			action.onShow();
		update();
	}

	public final void update()
	{
		adapter.notifyDataSetChanged();
	}

	/** The actions of this menu; kind is the icon, code the label. */
	public static final class MenuAction extends ItemAction
	{
		public final ContextMenu menu;
		public final int action;

		public MenuAction(ContextMenu menu, int icon, int label, int action)
		{
			super(icon, label);
			this.menu = menu;
			this.action = action;
		}

		@Override
		public final void onSelect(HistoryItem m)
		{
			final ContextMenu menu = this.menu;
			menu.history.selectionMode.dismiss();
			switch(action){
				case 0:
					menu.history.onAddAction();
					break;
				case 1:
					menu.history.copyText(m.text);
					break;
				case 2:
					menu.app.share(m.text);
					break;
				default:
					InfoActivity.launch(menu.app, m);
					break;
			}
		}
	}
}
