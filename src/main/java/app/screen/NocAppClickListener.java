/*
 * Click listener on A10NocAppActivity that opens GLAppChoiceActivity through the activity's result
 * launcher and passes the current a10noc set. Mode 0 passes false as the last argument, and any
 * other mode passes true.
 */
package app.screen;

import android.view.View;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.A10NocAppActivity;
import elsaren.global.screen.GLAppChoiceActivity;

public final class NocAppClickListener implements View.OnClickListener{
	public final int mode;
	public final A10NocAppActivity activity;

	public NocAppClickListener(A10NocAppActivity act, int modeType){
		mode=modeType;activity=act;
	}

	@Override
	public final void onClick(View v){
		switch(mode){
			case 0:
				{
					{
						final A10NocAppActivity thiz=activity;
						GLAppChoiceActivity.launch(thiz, thiz.activityLauncher, thiz.app.config.a10noc, false);
					}
					break;
				}
			default:{
					{
						final A10NocAppActivity thiz=activity;
						GLAppChoiceActivity.launch(thiz, thiz.activityLauncher, thiz.app.config.a10noc, true);
					}
					break;
				}
		}
	}
}
