/*
 * Builds the a10 settings screen from three parts: a seek bar for a10delay with plus and minus
 * step buttons, the a10CC checkbox bound through an AdCoordinator, and a defaults button that
 * receives both controls. UpdateAction refreshes the label and ChoiceCallback reacts to changes.
 * Both are shared by the buttons and the seek bar listener, and both run once at the end so the
 * screen opens showing the stored values.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.core.AdCoordinator;
import app.screen.ChoiceCallback;
import app.screen.SeekBarListener;
import app.screen.SettingEnableClickListener;
import app.screen.StepClickListener;

import elsaren.copyhistory.R;
import elsaren.global.ads.UpdateAction;
import elsaren.global.view.JSeekBar;

public class A10SettingActivity extends ActivityCommon
{
	public static final int DEFAULT_VALUE4 = 0;

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_a10_setting;
	}

	//=======================================================================================
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);

		final View timeLayout = findViewById( R.id.root_time);

		final TextView tvDelay = timeLayout.findViewById( R.id.tv);
		final JSeekBar sbDelay = timeLayout.findViewById( R.id.sb);
		// Positions run from 0 to 290. The stored a10delay is divided by 10 with integer division,
		// so an a10delay of 1500 or of 1505 both give setValue(150).
		sbDelay.setMax( 290);
		sbDelay.step = 10;
		sbDelay.setValue( app.config.a10delay / 10);

		UpdateAction delayUpdate = new UpdateAction( tvDelay, sbDelay, getString( R.string.second));
		ChoiceCallback delayChanged = new ChoiceCallback( (Object) this, sbDelay, 1);

		timeLayout.findViewById( R.id.plus).setOnClickListener( new StepClickListener( sbDelay, delayUpdate, delayChanged, 0));
		timeLayout.findViewById( R.id.minus).setOnClickListener( new StepClickListener( sbDelay, delayUpdate, delayChanged, 1));
		sbDelay.setOnSeekBarChangeListener( new SeekBarListener( delayUpdate, delayChanged));

		final CompoundButton cbUse = findViewById( R.id.a10CC);
		ChoiceCallback cccb = new ChoiceCallback( timeLayout, cbUse, 2);
		AdCoordinator cbc = new AdCoordinator( this, cccb);
		bindCheckBoxPref( cbUse, cbc);

		findViewById( R.id.default_str).setOnClickListener( new SettingEnableClickListener( this, sbDelay, cbUse, cccb, delayUpdate, delayChanged));

		// Runs the checkbox callback and the label update once, so the initial state matches
		// config before any user input.
		cccb.run();
		delayUpdate.run();
	}
}
