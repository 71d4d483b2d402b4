/*
 * Screen without a layout that the history controller opens (extra "ex" 1) to add the contacts
 * tab: it starts the phone book companion app (request code 3), and its result goes through
 * handleDialogResult, which saves tabCon on success, before TransResultTask 1 refreshes the
 * controller's contacts tab and closes the screen. Coming back without a result (the store page
 * was opened instead) closes it as well. step: 0 start, 1 to start on the first resume, 2 waiting
 * for the companion app, 3 result received, 5 closed.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.os.Bundle;

import app.screen.TransResultTask;

public class TransResultActivity extends ActivityCommon
{
	public int step;

	@Override
	public final int getLayoutId()
	{
		return 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onNewIntentExtra(Intent intent)
	{
		if(intent != null && intent.getIntExtra("ex", 0) == 1){
			intent.removeExtra("ex");
			step = 1;
		}
	}

	@Override
	public final void onPrepare()
	{
		// The first resume starts the companion app; a later one (back without a result) closes.
		if(step == 1)
			runStep(1);
		else
			getWindow().getDecorView().post(new TransResultTask(this, 0));
	}

	public final boolean checkStep(int s)
	{
		return step == s && !isGone();
	}

	public final void runStep(int s)
	{
		switch(s){
			case 1:
				step = 2;
				openPhoneBook();
				break;
			default:
				step = s;
				finish();
				break;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3){
			step = 3;
			handleDialogResult(new TransResultTask(this, 1), resultCode);
		}
	}

	@Override
	public final void finish()
	{
		super.finish();
		overridePendingTransition(0, 0);
	}
}
