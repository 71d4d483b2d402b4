/*
 * Routes clicks on the main settings screen to the helper or row object on MainScreenHost that
 * matches this instance's action code. Most codes just show that object's dialog. The system-copy
 * action first requires the app to be initialized and then sends a broadcast to CopyService. The
 * toggle and keyboard settings are refused while the lock is active.
 */
package app.screen;

import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/**
 * 個別ボタンクリック処理。
 */
public final class MainClickListener implements View.OnClickListener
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

	public final MainScreenHost owner;
	public final MainActivity activity;
	/**
	 * Fixed at construction; each button gets its own instance with its own code.
	 */
	public final int action;

	public MainClickListener(MainScreenHost o, MainActivity lis, int id)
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
			case TOUCH_CONFIG:
				owner.touchHelper.show(activity);
				break;
			case LIMIT:
				owner.limitRow.show(activity);
				break;
			case SIZE:
				owner.sliderRow.show(activity);
				break;
			case BARDIALOG:
				owner.dialogRow.show(activity);
				break;
			case COLOR:
				owner.colorHelper.show(activity);
				break;
			case FONT:
				owner.fontRow.show(activity);
				break;
			case COPY_SYSTEM_RANGE:
			{
				// Before initialization is complete, the broadcast is not sent and a plz_comp_init
				// message is shown instead.
				if(owner.app.isInitialized())
					activity.sendBroadcast(CopyService.createActionIntent(10));
				else owner.app.showMessageRes(R.string.plz_comp_init, 1);
				break;
			}
			case TOGGLE:
				// While the lock is active, these settings stay closed: the user is asked to
				// unlock, and the lock control is highlighted.
				if(owner.app.isLockActive())
				{
					owner.app.showMessageRes(R.string.plz_unlock_after_set, 1);
					owner.mainActivity.mainTab.lockHelper.highlight();
				}
				else owner.toggleRow.show(activity);
				break;
			case KEYBOARD:
				if(owner.app.isLockActive())
				{
					owner.app.showMessageRes(R.string.plz_unlock_after_set, 1);
					owner.mainActivity.mainTab.lockHelper.highlight();
				}
				else owner.keyboardRow.show(activity);
				break;
			case PREMIUM_MENU:
				owner.listHelper.show(activity);
				break;
			case INFO:
				owner.infoSection.show(activity);
				break;
			case OPEN_SYSTEM_SETTING:
				owner.app.systemSettings().open(activity);
				break;
			case PREMIUM:
				owner.gaugeRow.show(activity);
				break;
			case SCREEN_CLICK:
				owner.choiceRow.show(activity);
				break;
			case TAP:
				owner.tapItemBinder.show(activity);
				break;
			// Any code outside 0–14 opens the number row.
			default:
				owner.numberRow.show(activity);
				break;
		}
	}
}
