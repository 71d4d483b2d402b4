/*
 * Edits the nofs bar list. The RecyclerView shows every entry through NofBarAdapter, with
 * NofBarTouchCallback handling drags, while itemContainer previews the bar. onCreate inflates one
 * preview view per ButtonType except NONE and ADS, keyed by code in viewMap. refreshBar rebuilds
 * the preview from getNofs, so it must be called again whenever entries or their visibility flags
 * change.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ButtonType;
import app.screen.NofBarAdapter;
import app.screen.NofBarTouchCallback;

import java.util.HashMap;
import java.util.List;

import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.NofBtn;

public class CustomNofBarActivity extends ActivityCommon
{
	public static final int DEFAULT_VALUE8 = 0;
	//============================================================================================
	public final NofBarAdapter barAdapter;
	public final ItemTouchHelper touchHelper;

    public CustomNofBarActivity()
    {
        barAdapter = new NofBarAdapter( this);
        touchHelper = new ItemTouchHelper( new NofBarTouchCallback( this));
    }

	public ViewGroup itemContainer;

	public final HashMap< Integer, View> viewMap = new HashMap<>();

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_custom_nofbar;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);

		final RecyclerView lv = findViewById( R.id.rv);
		lv.setHasFixedSize( false);
		lv.addItemDecoration( new DividerItemDecoration( activity, DividerItemDecoration.VERTICAL));
		lv.setLayoutManager( new LinearLayoutManager( activity));
		lv.setAdapter( barAdapter);
		touchHelper.attachToRecyclerView( lv);

		final LayoutInflater inflater = LayoutInflater.from( this);
		itemContainer = (ViewGroup) findViewById( R.id.nof_items);
		for (final ButtonType bt : ButtonType.values())
		{
			if (ButtonType.NONE.equals( bt) || ButtonType.ADS.equals(bt))
			{
				continue;
			}
			// attachToRoot is false, so each view gets the container's layout params but is only
			// added later by refreshBar.
			final View layout = inflater.inflate( bt.layoutRes, itemContainer, false);
			viewMap.put(bt.code, layout);
		}
		refreshBar();

		app.fontServices.applyFont(getWindow().getDecorView());
	}

    public final List< NofBtn> getNofs()
	{
		List< NofBtn> n = app.config.nofs;
		// A null list is replaced with the defaults and written back, so later calls return that
		// same list.
		if (n == null)
		{
			n = NofBtn.defaultsP();
			app.config.nofs = n;
		}
		return n;
	}

	//-----------------------------------------------
	public final boolean isNofVisible(NofBtn nof)
	{
		// The switch uses the ordinal: positions 3, 4 and 5 follow btnUse, hisUse and winUse, and
		// every other type is always visible. Reordering the enum changes which flag applies to
		// which type.
		switch (nof.toEnum().ordinal())
		{
			case 3:
				return app.config.btnUse;
			case 4:
				return app.config.hisUse;
			case 5:
				return app.config.winUse;
		}
		return true;
	}

	public final void refreshBar()
	{
		// The same cached views are reused on every refresh, so they must all be removed first;
		// addView throws for a child that already has a parent.
		itemContainer.removeAllViews();
		for (NofBtn nof : getNofs())
		{
			if (nof.use && isNofVisible(nof))
			{
				// Codes with no inflated view, such as NONE and ADS, are skipped.
				View mv = viewMap.get(nof.cd);

				if (mv != null)
				{
					itemContainer.addView(mv);
				}
			}
		}
	}
}
