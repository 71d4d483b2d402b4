/*
 * HistoryController specialization that mirrors tab state in the main activity's title bar and
 * menu. onTabChanged switches between the title and the search field, sets menuMode and shows or
 * hides the on/off area, then rebuilds the options menu and the title icon. refreshUi touches the
 * icon only when it differs from the last one set. The page helper it hands back is the app's
 * config, which stores the tab and contact indexes.
 */
package app.screen;

import android.view.View;

import app.base.Utils;
import app.dialog2.MessageDialog;

import callbacks.TabStore;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public final class ChoiceHost extends HistoryController{

	public final MainActivity activity2;

	public ChoiceHost(MainActivity activity2, MainActivity app, View vg, boolean looper) {
		super(app, vg, looper);
		this.activity2 = activity2;
	}

	/**
	 * Starts at 0, which no resource id takes, so the first refreshUi always sets an icon.
	 */
	public int lastIconRes;

	@Override
	public final void refreshUi() {
		final MainActivity appo=activity;
		// Priority order: a positive tabIndex shows the loading icon, otherwise a shown tab shows
		// close, otherwise the launcher icon.
		final int iconRes = tabIndex > 0 ? R.drawable.loading : isTabShown() ? R.drawable.close : R.drawable.ic_launcher;
		if (iconRes != lastIconRes) {
			lastIconRes = iconRes;
			appo.titleIcon.setImageResource(iconRes);
		}
	}

	@Override
	public final void openTransResult(){
		activity.openPhoneBook();
	}

	/**
	 * The dialog is a shared instance, so every field is reset before each show, and it has no
	 * callback.
	 */
	@Override
	public final void onResumeHook(){
		MainActivity appo=activity;
		final MessageDialog dialog=appo.messageDialog;
		final String message=appo.getString(R.string.added_contact_tab);
		dialog.iconRes = 0;
		dialog.titleRes = R.string.created_new_tab;
		dialog.title = null;
		dialog.message = message;
		dialog.okListener = null;
		dialog.show(appo);
	}
	@Override
	public final void onTabChanged(int tabIndex, boolean contactTab) {
		final MainActivity appo=activity;
		form:{
		// The contact tab takes precedence over a shown tab: it gives menuMode 6, a shown tab
		// gives 5, and otherwise the screen's own mode is used.
		if (contactTab) {
			appo.titleText.setVisibility(View.VISIBLE);
			appo.searchText.setVisibility(View.GONE);
			appo.menuMode = 6;
		}
		else if (isTabShown()) {
			appo.titleText.setVisibility(View.GONE);
			appo.searchText.setVisibility(View.VISIBLE);
			appo.menuMode = 5;
		}
		else {
			appo.titleText.setVisibility(View.VISIBLE);
			appo.searchText.setVisibility(View.GONE);
			appo.menuMode = appo.getScreenMode();
		}
		break form;
		}

		final View zv=appo.onOffArea;
		final App app=appo.app;

		final boolean vis;
		// && binds tighter than ||, so hideButtons hides the area only while the app is unlocked;
		// the other three conditions hide it on their own.
		if(isReplaceOrProcess() || contactTab || isTabShown() || app.config.hideButtons && !app.isLocked()) vis=false;
		else vis=true;
		Utils.setVisible(zv, vis);

		appo.supportInvalidateOptionsMenu();
		refreshUi();
	}

	@Override public final TabStore createPageHelper(){
		final MainActivity appo=activity;
		return appo.app.config;
	}

}
