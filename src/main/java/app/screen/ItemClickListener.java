package app.screen;

import android.view.View;

import app.base.Utils;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.JSubsActivity;

/**
 * 設定画面の行のクリック。kindで開くダイアログを選ぶ。
 */
public final class ItemClickListener implements View.OnClickListener
{
	public final SettingsPage owner;
	public final MainActivity activity;
	public final int kind;

	public ItemClickListener(SettingsPage owner, MainActivity activity, int kind)
	{
		this.owner = owner;
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View v)
	{
		switch(kind)
		{
			case 0: // tab_visible
				owner.colorHelper.show(activity);
				break;
			case 1: // auto_link
				owner.numberRow.show(activity);
				break;
			case 2: // auto_icon
				owner.limitRow.show(activity);
				break;
			case 3: // sub_text
				owner.fontRow.show(activity);
				break;
			case 4: // win_tap_item
				owner.tapItemBinder.show(activity);
				break;
			case 5: // pop_title_icon
				owner.sliderRow.show(activity);
				break;
			case 6: // button_rotate: the service turns the button bar
				if(Utils.isCopyServiceEnabled(owner.app))
					activity.sendBroadcast(CopyService.createActionIntent(10));
				else owner.app.showLocalizedToast(R.string.plz_comp_init, 1);
				break;
			case 7: // lock_ope
				// While locked, the lock settings stay closed until unlocked.
				if(owner.app.isLocked())
					owner.app.showLocalizedToast(R.string.plz_unlock_after_set, 1);
				else owner.toggleRow.show(activity);
				break;
			case 8: // lock_trees
				if(owner.app.isLocked())
					owner.app.showLocalizedToast(R.string.plz_unlock_after_set, 1);
				else owner.lockTreeRow.show(activity);
				break;
			case 9: // apk_item
				owner.gaugeRow.show(activity);
				break;
			case 10: // star_icon
				owner.choiceRow.show(activity);
				break;
			case 11: // shop
				JSubsActivity.startSubsScreen(activity);
				break;
			case 12: // hisTrim
				owner.autoDeleteDialog.show(activity);
				break;
			case 13: // copy_close
				owner.dialogRow.show(activity);
				break;
			case 14: // view_init_stat
				owner.tapRow.show(activity);
				break;
			default: // theme
				owner.sizeRow.show(activity);
				break;
		}
	}
}
