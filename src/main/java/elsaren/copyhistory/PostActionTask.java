/*
 * Follow-up task run after a panel action; type decides the owner's class. Type 0 takes an
 * UnfavoriteAction: it leaves edit mode, flags the bottom panel, the search panel and every pager
 * page for refresh, refreshes all views and sends sync code 13. Type 1 takes a SearchPanel: it
 * saves the history list to the text or contact search store, depending on the host's search kind,
 * then refreshes the divider. Any other type shows a process-cancelled toast for a ProcessPanel.
 */
package elsaren.copyhistory;

import app.common.Task;
import app.info2.ProcessPanel;
import app.screen.PageIterator;

public final class PostActionTask implements Task {
	public final int type;
	public final Object owner;

	public PostActionTask(final Object owner, int type) {
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (type) {
			case 0:
				final UnfavoriteAction dst0 = (UnfavoriteAction) owner;
				{
					final HistoryController dst = dst0.host;
					dst.clearEditMode();
					dst.bottomPanel.refreshPending = true;
					dst.searchPanel.refreshPending = true;
					// Flags every pager page, not only the visible one, before refreshAll runs.
					final PageIterator pa = dst.historyPager.iterateAll();
					for (; pa.hasNext(); )
						pa.current.refreshPending = true;
					dst.refreshAll();
				}
				HistoryController.sendSync(dst0.app, 13);
				break;
			case 1: {
				final SearchPanel dst = (SearchPanel) owner;
				{
					final HistoryController dst1 = dst.host5;
					final boolean textSearch = dst1.isTextSearch();
					final App app = dst1.app;
					// The two checks are independent, so when both search kinds report true the
					// same data is saved to both stores.
					if (textSearch)
						app.config.saveSearchHistory(dst.historyList.getData());
					if (dst1.isContactSearch())
						app.config.saveSearchHistoryCon(dst.historyList.getData());
					dst.refreshDivider();
				}
			}
				break;
			default:
				final ProcessPanel dst = (ProcessPanel) owner;
				{
					dst.owner.app.showLocalizedToast(R.string.process_cancel, 1);
				}
				break;
		}
	}
}
