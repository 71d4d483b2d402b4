package app.info2;

import java.util.ArrayList;

import app.accessibility.WorkRunner;
import app.common.Task;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.service.ServiceHelper;
import app.history.list.ItemIterator;
import callbacks.ItemCallback;
import elsaren.copyhistory.PostActionTask;

/**
 * A page's process over its rows (BaseScreen.show with five arguments, runTasks), run through
 * WorkRunner: resume takes the rows from the iterator on the main thread and turns the popup into
 * its progress view; start runs work for each row and then afterWork on the worker thread; stop
 * runs ui for each row done, tells of a cancel (PostActionTask 2), runs done and ends the page.
 */
public final class ProcessPanel extends ServiceHelper implements Runnable
{
	public final BaseScreen owner;
	public final ItemIterator rows;
	public final ItemCallback work, ui;
	public final Task afterWork, done;
	public final ArrayList<HistoryItem> items = new ArrayList<>();
	public final ArrayList<Integer> positions = new ArrayList<>();
	public volatile boolean cancelled;
	public volatile int count;

	public ProcessPanel(BaseScreen owner, ItemIterator rows, ItemCallback work, Task afterWork, ItemCallback ui, Task done)
	{
		this.owner = owner;
		this.rows = rows;
		this.work = work;
		this.afterWork = afterWork;
		this.ui = ui;
		this.done = done;
	}

	@Override
	public final void resume()
	{
		if(rows != null){
			while(rows.hasNext()){
				items.add(rows.current);
				positions.add(rows.position());
			}
		}
		owner.process = this;
		final PopupView popup = owner.history.selectionMode;
		if(popup.progressBar != null){
			popup.reset();
			popup.progressBar.setMax(Math.max(items.size(), 1));
		}
	}

	@Override
	public final void start()
	{
		for(int i = 0; i < items.size() && !cancelled; i++){
			if(work != null)
				work.apply(items.get(i), positions.get(i));
			count = i + 1;
			WorkRunner.mainHandler.post(this);
		}
		if(!cancelled && afterWork != null)
			afterWork.run();
	}

	/** Shows the progress. */
	@Override
	public final void run()
	{
		final PopupView popup = owner.history.selectionMode;
		if(popup.progressBar != null)
			popup.progressBar.setProgress(count);
	}

	@Override
	public final void stop()
	{
		owner.process = null;
		if(ui != null)
			for(int i = 0; i < count; i++)
				ui.apply(items.get(i), positions.get(i));
		if(cancelled)
			new PostActionTask(this, 2).run();
		if(done != null)
			done.run();
		owner.onDone();
	}
}
