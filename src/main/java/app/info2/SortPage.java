/*
 * Edits the sort settings stored per item in history.treeMap for the current page's anchor item:
 * three order levels plus a pr flag. bindViews loads the value arrays and fills spinners 2 and 3.
 * Spinner 1 is filled in loadData, because its values depend on whether the item is the favorite
 * root. loadData restores the selections from stored or default TreeData. onConfirm maps the
 * selected positions back through the same arrays, saves the whole map, refreshes the page and
 * sends a sync. Every selection or checkbox change reruns updateVisibility.
 */
package app.info2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.TreeData;

// リスト内の順序を変更する画面
public final class SortPage extends BaseScreen implements AdapterView.OnItemSelectedListener
{
	public Spinner sortSpinner1;
	public Spinner sortSpinner2;
	public Spinner sortSpinner3;
	public CheckBox prCheck;
	/**
	 * Spinner positions index these arrays directly. fillSpinner adds one label per value from 0
	 * to 11, which keeps positions and values aligned.
	 */
	public int[] order1Values;
	public int[] order2Values;
	public int[] order3Values;
	public ColoredArrayAdapter adapter;

	@Override
	public final int getLayoutId(){ return R.layout.inner_sort; }

	@Override
	public final void bindViews(View v)
	{
		Context context = history.context;

		// order1Values is replaced in loadData by order1i or order1ai before it is used for
		// selection.
		order1Values = context.getResources().getIntArray(R.array.order1i);
		order2Values = context.getResources().getIntArray(R.array.order2i);
		order3Values = context.getResources().getIntArray(R.array.order3i);
		sortSpinner1 = v.findViewById(R.id.sp1);
		sortSpinner2 = v.findViewById(R.id.sp2);
		sortSpinner3 = v.findViewById(R.id.sp3);
		prCheck = v.findViewById(R.id.pr);
		sortSpinner1.setOnItemSelectedListener(this);
		sortSpinner2.setOnItemSelectedListener(this);
		sortSpinner3.setOnItemSelectedListener(this);
		// 1st
		{
			adapter = new ColoredArrayAdapter(app, context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Left empty here; loadData fills it once the anchor item is known.
			sortSpinner1.setAdapter(adapter);
		}
		{ // 2nd
			ColoredArrayAdapter adapter2 = new ColoredArrayAdapter(app, context, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sortSpinner2.setAdapter(adapter2);
			fillSpinner(adapter2, order2Values);
		}
		{ // 3rd
			ColoredArrayAdapter adapter3 = new ColoredArrayAdapter(app, context, android.R.layout.simple_spinner_item);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sortSpinner3.setAdapter(adapter3);
			fillSpinner(adapter3, order3Values);
		}
		prCheck.setOnCheckedChangeListener(new SortCheckListener(this));
	}

	@Override
	public final boolean onConfirm()
	{	// 並び順とかを保存する
		{
			BaseHistoryList current = history.currentPage();
			HistoryItem item = current == null ? null : current.anchorItem;
			if(item != null){
				TreeData data = history.treeMap.get(item.id);
				// A fresh TreeData is used when none is stored; all four fields are overwritten
				// below.
				if(data == null)
					data = new TreeData();
				// Each stored value is the array entry at the selected position. For example,
				// position 1 in a value array {0, 4, 7} stores 4.
				data.o1 = order1Values[sortSpinner1.getSelectedItemPosition()];
				data.o2 = order2Values[sortSpinner2.getSelectedItemPosition()];
				data.o3 = order3Values[sortSpinner3.getSelectedItemPosition()];
				data.pr = prCheck.isChecked();
				history.treeMap.put(item.id, data);
				// The whole map is persisted, not just this entry.
				app.config.saveTreeData(history.treeMap);

				BaseHistoryList pageState = history.currentPage();
				if(pageState != null)
					pageState.requestRefresh();

				HistoryController.sendSyncWithArg(app, 7, item.id);
			}
		}
		// Returns true even without an anchor item, so OK always dismisses the popup, whether or
		// not anything was saved.
		return true;
	}

	public boolean hidePr;
	public boolean isAll;
	@Override
	public final void loadData(PopupView popup)
	{
		popup.showOkCancel();
		popup.setTitle(R.string.sort_list);
		popup.iconResId = R.drawable.list;
		BaseHistoryList current = history.currentPage();
		HistoryItem item = current == null ? null : current.anchorItem;
		// Without an anchor item the spinners and checkbox keep whatever state they already had.
		if(item != null){
			hidePr = item.isTreeFolder();
			isAll = item.isFavoriteRoot();

			// Must be assigned before fillSpinner and the lookups below. onConfirm indexes the
			// same array, so both sides agree.
			order1Values = app.getResources().getIntArray(isAll ? R.array.order1ai : R.array.order1i);
			fillSpinner(adapter, order1Values);

			TreeData data = history.treeMap.get(item.id);
			// The default depends on the item type: favorite root, directory, or anything else.
			if(data == null) // 初期設定
				data = isAll ? TreeData.DEF_ALL :
						item.isDirectory() ? TreeData.DEF_DIR : TreeData.DEF_FAV;

			{ // 読み込みと選択状態の復元（見つからなければ先頭）
				// Picks the first index whose value equals the stored one, falling back to 0. A
				// stored o1 of 5 with values {1, 5, 7} gives position 1.
				int pos1 = 0;
				for(int x = 0; x < order1Values.length; x++){
					if(order1Values[x] == data.o1){ pos1 = x; break; }
				}
				sortSpinner1.setSelection(pos1);
				int pos2 = 0;
				for(int x = 0; x < order2Values.length; x++){
					if(order2Values[x] == data.o2){ pos2 = x; break; }
				}
				sortSpinner2.setSelection(pos2);
				int pos3 = 0;
				for(int x = 0; x < order3Values.length; x++){
					if(order3Values[x] == data.o3){ pos3 = x; break; }
				}
				sortSpinner3.setSelection(pos3);
				prCheck.setChecked(data.pr);
			}
			updateVisibility();
		}
	}

	// pin配置がチェックされていたら並び順を無効にする
	public final void updateVisibility()
	{
		// m is -1 when nothing is selected. Values 7 and 8 are the od_free labels, and they hide
		// levels 2 and 3.
		int m = sortSpinner1.getSelectedItemPosition() < 0 ? -1 : order1Values[sortSpinner1.getSelectedItemPosition()];
		boolean freeMode = (m == 7) || (m == 8);
		boolean n = prCheck.isChecked();
		// A checked box hides all three spinners. The third is also hidden for the favorite root.
		// Example: unchecked, m = 7, not isAll leaves only spinner 1 visible.
		prCheck.setVisibility(Utils.visibilityFlag(!hidePr));
		sortSpinner1.setVisibility(Utils.visibilityFlag(!n));
		sortSpinner2.setVisibility(Utils.visibilityFlag(!n && !freeMode));
		sortSpinner3.setVisibility(Utils.visibilityFlag(!n && !freeMode && !isAll));
	}

	// 並び順の選択肢の表示名を作成する
	public final void fillSpinner(final ColoredArrayAdapter adapter, final int[] values)
	{
		// Cleared before refilling, so calling this again does not duplicate labels. A value
		// outside 0 to 11 adds no label and would shift every later position.
		adapter.clear();
		final String asc = app.getString(R.string.asc);
		final String desc = app.getString(R.string.desc);
		final String odTime = app.getString(R.string.od_time);
		final String odText = app.getString(R.string.od_text);
		final String odCopy = app.getString(R.string.od_copy);
		final String odFree = app.getString(R.string.od_free);
		for(int value : values) switch(value)
		{
			case 0: adapter.add(app.getString(R.string.od_none)); break;
			case 1: adapter.add(odTime+"("+asc+")"); break;
			case 2: adapter.add(odTime+"("+desc+")"); break;
			case 3: adapter.add(odText+"("+asc+")"); break;
			case 4: adapter.add(odText+"("+desc+")"); break;
			case 5: adapter.add(odCopy+"("+asc+")"); break;
			case 6: adapter.add(odCopy+"("+desc+")"); break;
			case 7: adapter.add(odFree+"("+asc+")"); break;
			case 8: adapter.add(odFree+"("+desc+")"); break;
			case 9: adapter.add(app.getString(R.string.od_dir_n)); break;
			case 10: adapter.add(app.getString(R.string.od_dir_u)); break;
			case 11: adapter.add(app.getString(R.string.od_dir_d)); break;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Also fires after setSelection in loadData, so visibility follows restored selections.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> p, View v, int i, long id)
	{
		updateVisibility();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> p)
	{
		updateVisibility();
	}
}
