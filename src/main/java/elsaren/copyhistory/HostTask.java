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
				host.app.getDatabase().cleanUp();
				host.bottomPanel.needsReload = true;
				break;
			}
			default:
				host.clearClipboard();
				break;
		}
	}
	
}
