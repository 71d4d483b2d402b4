package elsaren.copyhistory;

import app.base.ProductCatalog;
import common.Poolable;
import app.history.list.BaseHistoryList;
import app.screen.CustomPageHolder;
import pages.PageHolder;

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
		holder.list = list;
		holder.bind(list.source);
		return holder;
	}

}
