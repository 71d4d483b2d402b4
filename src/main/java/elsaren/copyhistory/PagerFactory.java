/*
 * Supplies pooled page holders for the history pager. Each new item pairs a FreeItemClickHandler
 * list with a CustomPageHolder, which is bound to the list's root view before the holder is
 * returned to the pool.
 */
package elsaren.copyhistory;

import app.base.ProductCatalog;
import app.common.Poolable;
import app.history.list.BaseHistoryList;
import app.screen.CustomPageHolder;
import app.screen.PageHolder;

public final class PagerFactory extends ProductCatalog {
	public final HistoryController controller;

	public PagerFactory(final HistoryController controller) {
		super(4);
		this.controller = controller;
	}

	@Override
	public final Poolable createItem() {
		final HistoryController controller = this.controller;
		final BaseHistoryList list = new FreeItemClickHandler(controller);
		final PageHolder holder = new CustomPageHolder(controller);
		holder.page = list;
		holder.bindViews(list.root);
		return holder;
	}

}
