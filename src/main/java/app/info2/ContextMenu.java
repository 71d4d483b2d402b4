package app.info2;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.dialog.ItemClickListener;
import app.dialog.ListAdapter2;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ChoiceAppActivity;
import elsaren.copyhistory.screen.ChoiceAppActivitySvc;
import elsaren.copyhistory.screen.EditActivity;
import elsaren.copyhistory.screen.EditActivitySvc;
import elsaren.copyhistory.screen.InfoActivity;

/**
 * The item menu of the popup: a list of ItemActions for targetId, chosen by mode as the callers
 * set it: 1 the toolbar's add button (target: the open folder or the current tab), 2 a long-pressed
 * tab, 3 a folder row's icon, 4 a row (tap in the main screen, icon in the window). A tap loads the
 * target into tempItem and runs the action on it (ItemClickListener 8).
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
		final HistoryItem target = targetId == null ? null : app.getHistoryDatabase().findById(targetId);
		if(target != null) switch(mode){
			case 1:
			case 3:
				items.add(new MenuAction(this, R.drawable.scr_add, R.string.scr_new_text, 0));
				items.add(new MenuAction(this, R.drawable.folder, R.string.ctx_new_folder, 1));
				items.add(new MenuAction(this, R.drawable.extension, R.string.scr_apps, 2));
				if(mode == 1)
					items.add(new MenuAction(this, R.drawable.list, R.string.sort_list, 3));
				else
					items.add(new MenuAction(this, R.drawable.edit, R.string.ctx_edit, 4));
				break;
			case 2:
				if(target.isRealFolder())
					items.add(new MenuAction(this, R.drawable.edit, R.string.ctx_edit, 4));
				items.add(new MenuAction(this, R.drawable.list, R.string.sort_list, 3));
				items.add(new MenuAction(this, R.drawable.arrow_l, R.string.ctx_sort_tabs, 5));
				if(target.isRealFolder())
					items.add(new MenuAction(this, R.drawable.delete, R.string.scr_delete, 6));
				break;
			default:
				items.add(new MenuAction(this, R.drawable.copy, R.string.scr_copy, 7));
				items.add(new MenuAction(this, R.drawable.scr_share, R.string.scr_share, 8));
				items.add(new MenuAction(this, R.drawable.edit, R.string.ctx_edit, 4));
				if(target.isFileGroup() || target.isImageGroup())
					items.add(new MenuAction(this, R.drawable.scr_info, R.string.app_info, 9));
				break;
		}
		popup.titleView.setText(target == null ? null : target.getDisplayName());
		for(ItemAction action : items)
			action.onShow();
		update();
	}

	public final void update()
	{
		adapter.notifyDataSetChanged();
	}

	/** The search text kept for the menu when a folder opened from a search has loaded (SearchPanel). */
	public String query;

	public final void setQuery(String q)
	{
		query = q;
	}

	/** Opens the editor on app.editItem: the full screen when the editFull setting is on, else the popup page. */
	public final void openEditor()
	{
		if(app.config.editFull()){
			close();
			final Intent intent = history.makeIntent(EditActivity.class, EditActivitySvc.class);
			if(history.service != null)
				history.service.startActivity(intent);
			else if(history.activity != null)
				history.activity.startActivity(intent);
		}
		else
			history.pageBinder.show();
	}

	/** The actions of this menu; kind is the icon, code the label (also the editor's title and icon). */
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
			final HistoryController history = menu.history;
			switch(action){
				case 0: // a new text in the target
				case 1: // a new folder in the target
					menu.app.prepareNewItem(this, 0, m.id);
					if(action == 1)
						menu.app.editItem.group = 1;
					menu.openEditor();
					break;
				case 2: // apps into the target folder
					menu.close();
					final Intent intent = history.makeIntent(ChoiceAppActivity.class, ChoiceAppActivitySvc.class);
					intent.putExtra("pid", m.id);
					if(history.service != null)
						history.service.startActivity(intent);
					else if(history.activity != null)
						history.activity.startActivity(intent);
					break;
				case 3:
					history.sortModeAsc.show();
					break;
				case 4:
					menu.app.prepareEditItem(this, m);
					menu.openEditor();
					break;
				case 5:
					history.setTabMode(5);
					break;
				case 6:
					history.deleteSpec.show();
					break;
				case 7:
					menu.close();
					history.copyText(m.text);
					break;
				case 8:
					menu.close();
					menu.app.share(m.text);
					break;
				default:
					menu.close();
					InfoActivity.launch(menu.app, m);
					break;
			}
		}
	}
}
