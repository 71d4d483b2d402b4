/*
 * Edits the button list held in config bsn. onCreate calls keepButtonSize, prepares a
 * PressedStateDrawable through setupButtonState and stores it in adapter. It then shows the list
 * in a RecyclerView fed by CustomButtonAdapter, with ButtonReorderCallback handling touch
 * gestures. The add and remove floating buttons use ButtonCountListener with modes 0 and 1.
 * selectedIndex starts at -1, outside any list position.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CustomButtonDialog;
import app.dialog.CustomButtonDialog2;
import overlay.PressedStateDrawable;
import app.screen.ButtonCountListener;
import app.screen.ButtonReorderCallback;
import app.screen.CustomButtonAdapter;

import java.util.List;

import elsaren.copyhistory.R;

public class CustomButtonActivity extends ActivityCommon
{
	public static final int DEFAULT_VALUE7 = 0;
	//==========================================================================
	public final CustomButtonDialog buttonHolder = new CustomButtonDialog( 0);
	public final CustomButtonDialog2 dialogs = new CustomButtonDialog2();
	public int selectedIndex = -1;
	public PressedStateDrawable iconBackground;
	public final CustomButtonAdapter listAdapter;
	public final ItemTouchHelper touchHelper;
    public CustomButtonActivity()
	{
		listAdapter = new CustomButtonAdapter( this);
		touchHelper = new ItemTouchHelper( new ButtonReorderCallback( this));
	}

	public final List getButtons()
	{
		// Returns the config list itself rather than a copy, so edits made through it change
		// config directly.
		return app.config.bsn;
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_custom_button;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		app.fontServices.applyFont( getWindow().getDecorView());

		app.config.keepButtonSize();

		final PressedStateDrawable drawable = new PressedStateDrawable( false);
		app.styleButton( drawable);
		iconBackground = drawable;


		final RecyclerView lv = findViewById( R.id.rv);
		// Tells the RecyclerView that item changes never resize the view itself, which avoids full
		// relayouts.
		lv.setHasFixedSize( true);
		lv.addItemDecoration( new DividerItemDecoration( activity, DividerItemDecoration.VERTICAL));

		lv.setLayoutManager( new LinearLayoutManager( activity));
		lv.setAdapter( listAdapter);

		// Connects the reorder callback to drag and swipe gestures on this list.
		touchHelper.attachToRecyclerView( lv);

		findViewById( R.id.fabAdd).setOnClickListener( new ButtonCountListener( this, lv, 0));
		findViewById( R.id.fabRem).setOnClickListener( new ButtonCountListener( this, lv, 1));
	}

}
