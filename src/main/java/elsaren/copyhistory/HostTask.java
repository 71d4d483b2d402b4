/*
 * Runs a background action on the host chosen by kind: 0 trims the history database and marks the
 * bottom panel for refresh, and any other kind clears the clip.
 */
package elsaren.copyhistory;

import app.common.Task;

public final class HostTask implements Task
{
	public HostTask(final HistoryController host, final int k)
	{
		kind = k;
		this.host = host;
	}
	
	public final int kind;
	public final HistoryController host;
	
	@Override
	public void run()
	{
		switch (kind)
		{
			case 0:
			{
				final HistoryController host = this.host;
				host.app.getHistoryDatabase().trimHistoryTx();
				host.bottomPanel.refreshPending = true;
				break;
			}
			default:
				host.clearClip();
				break;
		}
	}
	
}
