package app.info2;

import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.dialog.ItemClickListener;
import app.dialog.ListAdapter2;
import app.handlers.BillingHolder;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.ChoiceAppActivity;
import elsaren.copyhistory.screen.ChoiceAppActivitySvc;
import elsaren.copyhistory.screen.EditActivity;
import elsaren.copyhistory.screen.EditActivitySvc;
import elsaren.copyhistory.screen.InfoActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.DefensiveURLSpan;

/**
 * The item menu of the popup: a list of ItemActions for targetId, chosen by mode as the callers
 * set it: 1 the toolbar's add button (target: the open folder or the current tab), 2 a long-pressed
 * tab, 3 a folder row's icon, 4 a row (tap in the main screen, icon in the window). A tap loads the
 * target into tempItem and runs the action on it (ItemClickListener 8). A text row's menu shows the
 * text in the popup's message, with its links (applyLinks).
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
				// The history tab lists only the texts at the root (EntryListHolder): no folders or apps there.
				if(!target.isFavoriteRoot()){
					items.add(new MenuAction(this, R.drawable.folder, R.string.ctx_new_folder, 1));
					items.add(new MenuAction(this, R.drawable.extension, R.string.scr_apps, 2));
				}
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
				if(target.isAppGroup() || target.isImageGroup())
					items.add(new MenuAction(this, R.drawable.scr_info, R.string.app_info, 9));
				else // a row's text shows in the popup's message, its links per the auto-link settings
					popup.messageView.setText(target.text);
				break;
		}
		popup.titleView.setText(target == null ? null : popup.messageView.length() > 0 ? target.label : target.getDisplayName());
		applyLinks(popup);
		for(ItemAction action : items)
			action.onShow();
		update();
	}

	/**
	 * Makes the links in the popup's message tappable as the auto-link settings (lnk*) choose: web,
	 * mail, phone and map links; with SMS links on and phone links off, numbers open the messaging app.
	 * A tapped link opens through DefensiveURLSpan, which then closes the popup's dialog.
	 */
	public final void applyLinks(PopupView popup)
	{
		final ConfigCommon c = app.config;
		final SpannableString s = new SpannableString(popup.messageView.getText());
		boolean found = Linkify.addLinks(s, (c.lnkURL ? Linkify.WEB_URLS : 0) | (c.lnkMail ? Linkify.EMAIL_ADDRESSES : 0)
				| (c.lnkPhone ? Linkify.PHONE_NUMBERS : 0) | (c.lnkMap ? Linkify.MAP_ADDRESSES : 0));
		if(c.lnkSMS && !c.lnkPhone)
			found |= Linkify.addLinks(s, Patterns.PHONE, "smsto:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
		if(!found)
			return;
		// set before the text, so that the view keeps it as a SpannableString for protectLinks
		popup.messageView.setMovementMethod(LinkMovementMethod.getInstance());
		popup.messageView.setText(s);
		DefensiveURLSpan.protectLinks(popup.messageView, popup.dialogHost == null ? null : new BillingHolder(popup.dialogHost, 17));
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
				case 7: { // copy; with copyCloseM the main screen closes after a copy from this menu, as copyCloseI does for the row's copy icon
					menu.close();
					final MainActivity activity = history.activity;
					final boolean closing = activity != null && menu.app.config.copyCloseM && menu.app.visible;
					if(closing)
						menu.app.clipboard.removePrimaryClipChangedListener(activity.clipListener);
					history.copyText(m.text);
					if(closing){
						activity.onCopyText(m.text);
						activity.finish();
					}
					break;
				}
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
