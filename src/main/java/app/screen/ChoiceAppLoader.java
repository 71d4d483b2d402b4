/*
 * Loads the list of apps for the app-choice dialog and then connects the dialog's views to it.
 * start reads the strings stored under group 2 for the selected parent into the activity's
 * itemList. It then walks the installed packages, keeps only one side of the system/non-system
 * split, skips any package already in itemList, and fills the activity's appList with sorted
 * AppInfo rows. stop runs on the lists built by start: it attaches the listeners and adapter,
 * hides the progress bar and shows the list.
 */
package app.screen;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.copyhistory.db.HistoryDatabase;
import app.dialog.ItemClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ChoiceAppActivity;
import app.copyhistory.service.ServiceHelper;

/**
 * アプリ選択ダイアログの読み込み中処理。
 */
public final class ChoiceAppLoader extends ServiceHelper
{
	public final ChoiceAppActivity activity;
	/**
	 * Checked radio-button id: R.id.rb1 drops system apps, and any other id drops the non-system
	 * apps.
	 */
	public final int filter;
	public final RadioGroup radioGroup;
	public final ListView listView;

	public ChoiceAppLoader(ChoiceAppActivity a, @IdRes int r, RadioGroup rg, ListView lv)
	{
		super();
		activity = a;
		filter = r;
		radioGroup = rg;
		listView = lv;
	}

	@Override
	public void start()
	{
		// The activity's list is reused, so rows from an earlier load are cleared before it is
		// refilled.
		final ArrayList<AppInfo> list = activity.appList;
		list.clear();

		final HistoryDatabase hDb = activity.app.getHistoryDatabase();
		final long pid = activity.selectedPid;
		final ArrayList items = activity.itemList;
		// Locks on the same database object that TextListClickListener locks before saveText, so
		// the two uses don't interleave.
		synchronized(hDb)
		{
			Cursor cursor = null;
			try
			{
				// The txt values of these rows are later compared with package names, so a package
				// already stored under this parent is not offered again.
				cursor = hDb.db.rawQuery("select txt from cp where grp = ? and pid = ? ", HistoryDatabase.toStringArray(new Object[]{2, pid}));
				items.clear();
				items.ensureCapacity(cursor.getCount());
				while(cursor.moveToNext())
					items.add(cursor.getString(0));
			}
			catch(Throwable e)
			{
				// On failure the cursor is closed quietly and the original error is rethrown; on
				// success it is closed after the try block.
				HistoryDatabase.closeQuietly(cursor);
				throw e;
			}
			cursor.close();
		}

		final PackageManager pm = activity.app.getPackageManager();
		final List<PackageInfo> infos = pm.getInstalledPackages(0);
		for(PackageInfo packageInfo : infos)
		{
			// Returns as soon as the activity is gone, which leaves the list partly filled and
			// unsorted.
			if(activity.isGone()) return;

			// rb1 ならシステムアプリを、それ以外ならシステムアプリ以外を無視。
			if(filter == R.id.rb1
					? (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					: (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				continue;

			if(activity.itemList.contains(packageInfo.packageName))
				continue;

			final AppInfo appInfo = new AppInfo();
			appInfo.label = packageInfo.applicationInfo.loadLabel(pm).toString();
			appInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
			appInfo.packageInfo = packageInfo;

			list.add(appInfo);
		}

		// Sorting runs once after the loop; an early return above skips it.
		Collections.sort(list, new elsaren.global.ads.SortComparator(1));
	}

	@Override
	public void stop()
	{
		// Once the activity is gone nothing is bound, so its views get no listeners.
		if(activity.isGone()) return;

		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
		listView.setAdapter(activity.listener);
		listView.setOnItemClickListener(new ItemClickListener(this, 11));

		activity.findViewById(R.id.cancel).setOnClickListener(new ChoiceClickListener(this, 0));
		activity.findViewById(R.id.ok).setOnClickListener(new ChoiceClickListener(this, 1));

		// The progress indicator is swapped for the list only after every listener is in place.
		activity.findViewById(R.id.pb).setVisibility(View.GONE);
		activity.findViewById(R.id.list).setVisibility(View.VISIBLE);
	}
}
