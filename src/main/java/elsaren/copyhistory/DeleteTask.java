/*
 * Finishes a delete once the database work is done. It clears edit mode, marks the affected pages
 * for refresh, redraws, sends a sync code and finally notifies the callback screen. Kind 0 also
 * flags the bottom and search panels and sends 12; other kinds send 14.
 */
package elsaren.copyhistory;

import app.info2.BaseScreen;
import app.screen.PageIterator;
import app.common.Task;

public final class DeleteTask implements Task
{
	public DeleteTask(final HistoryController host, final long id, final BaseScreen c, final int k)
	{
		kind = k;
		this.host = host;
		this.id = id;
		callback = c;
	}
	
	public final int kind;
	public final HistoryController host;
	public final long id;
	public final BaseScreen callback;
	
	@Override
	public void run()
	{
		switch (kind) {
			case 0:
				final HistoryController host = this.host;
				final long id = this.id;
				host.clearEditMode();
				host.bottomPanel.refreshPending = true;
				host.searchPanel.refreshPending = true;
				final PageIterator it = host.historyPager.pageIterator;
				// Walks the pages the iterator yields for id and flags each one so refreshAll
				// reloads it.
				it.reset(2, id);
				while (it.hasNext()) it.current.refreshPending = true;
				host.refreshAll();
				HistoryController.sendSync(host.app, 12);
				break;
			default:
				final HistoryController host1 = this.host;
				final long id1 = this.id;
				host1.clearEditMode();
				final PageIterator it1 = host1.historyPager.pageIterator;
				it1.reset(2, id1);
				while (it1.hasNext()) it1.current.refreshPending = true;
				host1.refreshAll();
				HistoryController.sendSync(host1.app, 14);
				break;
		}
		callback.onDone();
	}
	
}
