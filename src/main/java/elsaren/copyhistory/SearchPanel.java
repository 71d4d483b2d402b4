/*
 * Drives the search page. It builds the view with text and label filter checkboxes and a search
 * history list. On selection it runs either a contact search or a LIKE query over history rows.
 * The search type is a bit set kept in config, with bit 1 for text and bit 2 for label;
 * applyFilter edits it and refreshVisibility syncs the views. search records the current query in
 * the text or the contact search history.
 */
package elsaren.copyhistory;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.base.Utils;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.dialog.ThemeItemClickListener;
import app.dialog.ListAdapter2;
import app.history.list.BaseHistoryList;
import app.history.list.SearchLongClickListener;

import elsaren.copyhistory.keep.TreeData;
import elsaren.copyhistory.view.SearchHistoryListView;

public final class SearchPanel extends ItemClickHandler
{
	public SearchPanel(final HistoryController host) {
		super(host);
		host5 = host;
	}
	
	public final HistoryController host5;
	
	public CheckBox labelCheck;
	public CheckBox textCheck;
	public LinearLayout checkLayout;
	public View divider;
	public LinearLayout typeLayout;
	public SearchHistoryListView historyList;
	
	@Override
	public final View createRootView()
	{
		final HistoryController host = ((BaseHistoryList) this).host; // called from the base constructor, before host5 is set
		final View v = host.inflateView(R.layout.list_single);
		
		historyList = (SearchHistoryListView)v.findViewById(R.id.lv_search);
		
		typeLayout = (LinearLayout)v.findViewById(R.id.ll_search_types);
		
		checkLayout = (LinearLayout)v.findViewById(R.id.ll_search_checks);
		
		divider = v.findViewById(R.id.divtop);
		
		textCheck = (CheckBox)v.findViewById(R.id.chk_txt);
		labelCheck = (CheckBox)v.findViewById(R.id.chk_lbl);
		
		textCheck.setOnClickListener(new FilterClickListener(this, 0));
		labelCheck.setOnClickListener(new FilterClickListener(this, 1));
		
		final SearchHistoryListView list = historyList;
		final PostActionTask task = new PostActionTask(this, 1);
		list.owner = host;
		list.setAdapter(list.adapter = new ListAdapter2(list, 4));
		list.setOnItemClickListener(new ThemeItemClickListener(list, host, 4));
		list.setOnItemLongClickListener(new SearchLongClickListener(list, task));
		
		refreshVisibility();
		
		return v;
	}
	
	@Override
	public final boolean allowsDrag()
	{
		// Dragging is off while searching contacts.
		return !host5.isContactSearch();
	}
	
	@Override
	public final void onItemSelected(final HistoryItem h)
	{
		final HistoryController host = host5;
		// When the tab is not shown, selection falls back to the base handling.
		if (host.isTabShown())
		{
			// An empty query runs no search.
			if (!TextUtils.isEmpty(host.searchText))
			{
				if (host.isContactSearch()) host.app.contacts.loadContacts(null, this, host.searchText);
				else
				{
					final HistoryDatabase db = host.app.getHistoryDatabase();
					final String text = host.searchText;
					final int searchType = host.app.config.searchType();
					synchronized (db)
					{
						// Type 3 has both bits set, so a row matches if either txt or lbl contains
						// the text.
						if (searchType == 3)
						{
							// Keeps rows at pid 0 without flag bit 1, plus all rows under other
							// parents, and only grp 0; a query of ab becomes the pattern %ab%.
							db.queryRecords(cursorCallback, "SELECT * FROM cp where ((flg & ? = 0 and pid = ?) or (pid <> ?)) and grp = ? and (txt like ? or lbl like ?) ORDER BY txt asc ",
									1, 0L, 0L, 0, "%" + text + "%", "%" + text + "%");
						}
						else
						{
							// Otherwise bit 2 alone searches lbl and bit 1 alone searches txt;
							// type 0 would also search txt, though applyFilter never saves 0.
							db.queryRecords(cursorCallback, "SELECT * FROM cp where ((flg & ? = 0 and pid = ?) or (pid <> ?)) and grp = ? and "
									+ ((searchType & 2) != 0 ? "lbl" : "txt") + " like ? ORDER BY txt asc ", 1, 0L, 0L,
									0, "%" + text + "%");
						}
					}
				}
			}
		}
		else super.onItemSelected(h);
	}
	
	@Override
	public final void onItemChanged(final HistoryItem h)
	{
		if (h != null)
		{
			if (h.isDirectory())
			{
				final HistoryController host = host5;
				host.setTabMode(3);
				final TreeData tree = this.treeData;
				final boolean initLock = tree == null || !tree.isFree();
				setDragMode(initLock ? 1 : 3);
				// A pending query is handed to the item menu once, then cleared so it is not
				// applied again.
				final String lastQuery = host.lastQuery;
				if (lastQuery != null) {
					host.itemMenuHelper.setQuery(lastQuery);
					host.lastQuery = null;
				}
			}
		}
	}
	
	public final void applyFilter(final CheckBox cb, final int f0, final int f1)
	{
		final App app = host5.app;
		final int flags0 = app.config.searchType();
		// Sets or clears bit f0 to match the checkbox; if no bit is left, f1 is used instead, so
		// unchecking text while label is off saves 2.
		int flags1 = cb.isChecked() ? flags0 | f0 : flags0 & ~f0;
		if (flags1 == 0) flags1 = f1;
		app.config.saveSearchType(flags1);
		refreshVisibility();
	}
	
	public final void refreshVisibility()
	{
		final HistoryController host = ((BaseHistoryList) this).host;
		// The type choices show only on the tab with no query, and the checkboxes only for text
		// search with no query.
		Utils.setVisible(typeLayout, host.isTabShown() && TextUtils.isEmpty(host.searchText));
		Utils.setVisible(checkLayout, host.isTextSearch() && TextUtils.isEmpty(host.searchText));
		Utils.setVisible(historyList, host.app.config.hisSearch);
		
		// Checkbox states are reloaded from config only while visible, so a forced fallback bit
		// appears as the other box becoming checked.
		if (Utils.isVisible(checkLayout))
		{
			final int cur = host.app.config.searchType();
			textCheck.setChecked((cur & 1) != 0);
			labelCheck.setChecked((cur & 2) != 0);
		}
		refreshDivider();
	}
	
	public final void refreshDivider()
	{
		final HistoryController host = ((BaseHistoryList) this).host;
		// The divider shows only when the text-search checkboxes and a non-empty, enabled history
		// list are both visible.
		Utils.setVisible(divider, host.isTextSearch() && Utils.isVisible(checkLayout) && historyList.history.size() > 0 && host.app.config.hisSearch);
	}
	
	public final void search()
	{
		final HistoryController host = host5;
		// Nothing is recorded when search history is off; text and contact queries go to separate
		// saved histories.
		if (host.app.config.hisSearch)
		{
			if (host.isTextSearch())
			{
				historyList.addQuery(host.searchText);
				host.app.config.saveSearchHistory(historyList.getData());
			}
			if (host.isContactSearch())
			{
				historyList.addQuery(host.searchText);
				host.app.config.saveSearchHistoryCon(historyList.getData());
			}
		}
	}
	
}
