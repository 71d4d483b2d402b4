/*
 * Lists apps for the choice identified by the "pid" extra. onNewIntentExtra stores a nonzero pid
 * and calls loadChoices. loadChoices hides the list, shows the progress bar, checks the given
 * radio button and hands list building to a ChoiceAppLoader on a background WorkRunner. Saving is
 * disabled through ActivityNoSave.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.accessibility.WorkRunner;
import app.dialog.ListAdapter2;
import app.screen.ChoiceAppLoader;

import java.util.ArrayList;

import elsaren.copyhistory.R;

public class ChoiceAppActivity extends ActivityNoSave
{
	public static final int DEFAULT_VALUE5 = 0;
	//===================================================================
	public long selectedPid;
	public final ArrayList appList = new ArrayList<>(100);
	public final ArrayList itemList = new ArrayList<>();
	public final ListAdapter2 listener = new ListAdapter2( this, 3);

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_app_select;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		app.fontServices.applyFont( getWindow().getDecorView());
	}

	@Override
	public final void onNewIntentExtra(final Intent intent) {
		if (intent != null) {
			final long extra = intent.getLongExtra( "pid", 0L);
			// A missing or zero pid is ignored. Removing the extra stops the same intent from
			// triggering a second load.
			if (extra != 0L) {
				selectedPid = extra;
				intent.removeExtra( "pid");

				loadChoices( R.id.rb1);
			}
		}
	}

	public final void loadChoices(final int radio) {
		findViewById( R.id.pb).setVisibility( View.VISIBLE);
		findViewById( R.id.list).setVisibility( View.GONE);
		final ListView lv = (ListView) findViewById( R.id.lv);
		final RadioGroup rg = (RadioGroup) findViewById( R.id.rg);
		// The adapter and radio listener are detached before rg.check, so checking the button
		// cannot fire the old listener and restart loading.
		lv.setAdapter( null);
		rg.setOnCheckedChangeListener( null);
		rg.check( radio);

		new WorkRunner( new ChoiceAppLoader( this, radio, rg, lv)).runAsync();
	}

}
