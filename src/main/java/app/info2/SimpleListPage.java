/*
 * Shows a single-choice list whose adapter is assigned from outside before loadData. Each showing
 * reinstalls that adapter, scrolls to the top and leaves only a Close button. Row clicks go to an
 * ItemClickListener created with this screen and 10.
 */
package app.info2;

import android.view.View;
import android.widget.ListView;

import app.dialog.ItemClickListener;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.R;

// リストから1つだけ選択する画面
public final class SimpleListPage extends BaseScreen
{
	@Override
	public final int getLayoutId(){ return R.layout.inner_simple_list; }

	public ListView list;
	public ItemClickListener itemListener;
	/**
	 * Must be set before loadData; setAdapter receives whatever is here, including null.
	 */
	public ColoredArrayAdapter adapter;
	@Override
	public final void bindViews(View v)
	{
		// list
		list = v.findViewById(R.id.lv);
		list.setOnItemClickListener(new ItemClickListener(this, 10));
	}

	@Override
	public final void loadData(PopupView popup)
	{
		popup.showCloseOnly();
		list.setAdapter(adapter);
		list.scrollTo(0, 0);
	}
}
