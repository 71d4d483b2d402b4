/*
 * Manages the a10noc set of package names kept in config. onPrepare removes every entry whose
 * package info can no longer be found. setupList, called from onCreate, shows a progress bar while
 * a WorkTask fills the list on a background WorkRunner. The add and remove buttons share
 * NocAppClickListener, told apart by modes 0 and 1. Activity results started through
 * activityLauncher are routed to a MultiCallback with code 9.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.accessibility.WorkRunner;
import app.dialog.MultiCallback;
import app.dialog.WorkTask;
import app.screen.NocAppClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.R;

public class A10NocAppActivity extends ActivityCommon
{
	public static final int DEFAULT_VALUE3 = 0;
	//====================================================================================
	public final ArrayList appList;
	public final ActivityResultLauncher< Intent> activityLauncher;
    public A10NocAppActivity()
	{
		appList = new ArrayList<>();
		// This runs in the constructor because AndroidX requires result launchers to be registered
		// before the activity reaches the started state.
		activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback( this, 9));
	}

	//======================================================================================
	/**
	 * パッケージ情報が見つからないものを除外する
	 */
	@Override
	public final void onPrepare()
	{
		final AppServices services = app.tertiaryLoader;
		final HashSet< String> noc = app.config.a10noc;
		// Removal goes through the iterator, because removing from a HashSet during a for-each
		// loop throws ConcurrentModificationException. The config set is edited in place, so
		// uninstalled packages are dropped from config itself.
		for (Iterator< String> it = noc.iterator(); it.hasNext(); )
		{
			if (services.getPackageInfoOrNull( it.next()) == null)
			{
				it.remove();
			}
		}
	}

	//========================================================================================
	public final void setupList()
	{
		final View pb1 = findViewById( R.id.pb);
		final ListView lv = findViewById( R.id.lv);
		pb1.setVisibility( View.VISIBLE);
		// Item clicks are detached while the list reloads.
		lv.setOnItemClickListener( null);

		new WorkRunner( new WorkTask( this, lv, pb1)).runAsync();

		findViewById( R.id.add).setOnClickListener( new NocAppClickListener( this, 0));
		findViewById( R.id.rem).setOnClickListener( new NocAppClickListener( this, 1));
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_a10_noc;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);

		app.fontServices.applyFont( getWindow().getDecorView());

		setupList();
	}

}
