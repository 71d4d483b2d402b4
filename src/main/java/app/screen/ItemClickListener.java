/*
 * Routes clicks on the settings rows to the dialog on SettingsPage that matches this instance's
 * action code (the row's id is noted at each case). Most codes just show that dialog. The
 * button-rotate action first requires the setup to be complete and then sends a broadcast to
 * CopyService. The lock settings are refused while the lock is active.
 */
package app.screen;

import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.JSubsActivity;

/**
 * 個別ボタンクリック処理。
 */
public final class ItemClickListener implements View.OnClickListener
{
	private static final int TOUCH_CONFIG = 0;
	private static final int LIMIT = 1;
	private static final int SIZE = 2;
	private static final int BARDIALOG = 3;
	private static final int COLOR = 4;
	private static final int FONT = 5;
	private static final int COPY_SYSTEM_RANGE = 6;
	private static final int TOGGLE = 7;
	private static final int KEYBOARD = 8;
	private static final int PREMIUM_MENU = 9;
	private static final int INFO = 10;
	private static final int OPEN_SYSTEM_SETTING = 11;
	private static final int PREMIUM = 12;
	private static final int SCREEN_CLICK = 13;
	private static final int TAP = 14;

	public final SettingsPage owner;
	public final MainActivity activity;
	/**
	 * Fixed at construction; each button gets its own instance with its own code.
	 */
	public final int action;

	public ItemClickListener(SettingsPage o, MainActivity lis, int id)
	{
		super();
		action = id;
		owner = o;
		activity = lis;
	}

	@Override
	public void onClick(View v)
	{
		switch(action)
		{
			case TOUCH_CONFIG: // tab_visible
				owner.colorHelper.show(activity);
				break;
			case LIMIT: // auto_link
				owner.numberRow.show(activity);
				break;
			case SIZE: // auto_icon
				owner.autoIconDialog.show(activity);
				break;
			case BARDIALOG: // sub_text
				owner.subTextDialog.show(activity);
				break;
			case COLOR: // win_tap_item
				owner.tapItemBinder.show(activity);
				break;
			case FONT: // pop_title_icon
				owner.sliderRow.show(activity);
				break;
			case COPY_SYSTEM_RANGE: // button_rotate
			{
				// Before the setup (permissions) is complete, the broadcast is not sent and a
				// plz_comp_init message is shown instead.
				if(owner.app.isPermitted())
					activity.sendBroadcast(CopyService.createActionIntent(10));
				else owner.app.showLocalizedToast(R.string.plz_comp_init, 1);
				break;
			}
			case TOGGLE: // lock_ope
				// While the lock is active, these settings stay closed: the user is asked to
				// unlock, and the unlock page opens.
				if(owner.app.isLocked())
				{
					owner.app.showLocalizedToast(R.string.plz_unlock_after_set, 1);
					owner.mainActivity.mainTab.selectionHelper.show();
				}
				else owner.toggleRow.show(activity);
				break;
			case KEYBOARD: // lock_trees
				if(owner.app.isLocked())
				{
					owner.app.showLocalizedToast(R.string.plz_unlock_after_set, 1);
					owner.mainActivity.mainTab.selectionHelper.show();
				}
				else owner.lockTreeRow.show(activity);
				break;
			case PREMIUM_MENU: // apk_item
				owner.appLinkDialog.show(activity);
				break;
			case INFO: // star_icon
				owner.starIconDialog.show(activity);
				break;
			case OPEN_SYSTEM_SETTING: // shop
				JSubsActivity.startSubsScreen(activity);
				break;
			case PREMIUM: // hisTrim
				owner.autoDeleteDialog.show(activity);
				break;
			case SCREEN_CLICK: // copy_close
				owner.dialogRow.show(activity);
				break;
			case TAP: // view_init_stat
				owner.initStateDialog.show(activity);
				break;
			// Any code outside 0–14 (15: theme) opens the theme dialog.
			default:
				owner.themeDialog.show(activity);
				break;
		}
	}
}
