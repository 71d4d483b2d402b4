/*
 * Shows the activity_a10_note layout and clears the a10book config flag on creation. Only the
 * close button's DialogClickListener can leave the screen, because the back key is ignored.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;

import app.handlers.DialogClickListener;

import elsaren.copyhistory.R;

public class A10AboutActivity extends ActivityCommon
{
	public static final int DEFAULT_VALUE2 = 0;

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_a10_note;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);

		app.config.a10book = false;

		findViewById( R.id.close).setOnClickListener( new DialogClickListener(this, 12));
	}

    @Override
    public final void onBackPressed() {}
}
