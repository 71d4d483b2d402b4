package app.info2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.accessibility.WorkRunner;
import app.base.Utils;
import app.common.Task;
import app.copyhistory.db.HistoryItem;
import app.history.list.ItemIterator;
import callbacks.ItemCallback;
import app.dialog.InputDialog;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;

/**
 * One page of the shared popup (PopupView): attach binds it to its controller once; show
 * inflates the page's layout the first time, puts it into the popup's content panel, lets the
 * page fill the popup (loadData) and opens the popup's host, the dialog on the main screen or
 * the overlay window in the service. A page that sets busy in loadData is not shown.
 */
public abstract class BaseScreen
{
	public HistoryController history;
	public App app;
	public View view;

	public void attach(HistoryController history)
	{
		this.history = history;
		this.app = history.app;
	}

	/** 0: no own view, the popup shows only its title and message. */
	public int getLayoutId()
	{
		return 0;
	}

	public void bindViews(View v)
	{
	}

	public void loadData(PopupView popup)
	{
	}

	/** OK button; true closes the popup. */
	public boolean onConfirm()
	{
		return true;
	}

	/** Cancel button; also stops a running process of this page. */
	public void onCancel()
	{
		if(process != null)
			process.cancelled = true;
	}

	/** The row the page is about (ItemInfoList), set by the caller before show(). */
	public HistoryItem item;
	/** The process running for this page, null when none. */
	public ProcessPanel process;

	/**
	 * Runs work over the rows of rows in the popup's progress view (see ProcessPanel): work and
	 * afterWork on a worker thread, ui for each row done and then done on the main thread.
	 */
	public final void show(ItemIterator rows, ItemCallback work, Task afterWork, ItemCallback ui, Task done)
	{
		new WorkRunner(new ProcessPanel(this, rows, work, afterWork, ui, done)).runAsync();
	}

	/** Runs work on a worker thread, then done on the main thread, the popup showing progress. */
	public final void runTasks(Task work, Task done)
	{
		new WorkRunner(new ProcessPanel(this, null, null, work, null, done)).runAsync();
	}

	/** The process of this page has ended: the popup closes if it still shows this page. */
	public void onDone()
	{
		if(history.selectionMode.content == this)
			close();
	}

	/** Closes the popup that shows this page. */
	public final void close()
	{
		history.selectionMode.dismiss();
	}

	public final void show()
	{
		final PopupView popup = history.selectionMode;
		if(popup == null)
			return;
		popup.content = this;
		popup.busy = false;
		popup.iconResId = 0;
		popup.inputField = null;
		popup.cancelable = true;
		popup.canceledOnTouchOutside = true;
		popup.titleView.setText(null);
		popup.messageView.setText(null);

		popup.contentPanel.removeAllViews();
		final int layoutId = getLayoutId();
		if(layoutId != 0){
			if(view == null){
				view = history.inflateView(layoutId);
				bindViews(view);
			}
			final ViewGroup parent = (ViewGroup)view.getParent();
			if(parent != null)
				parent.removeView(view);
			popup.contentPanel.addView(view);
		}

		loadData(popup);
		if(popup.busy){
			popup.content = null;
			return;
		}

		Utils.setVisible(popup.messageView, !TextUtils.isEmpty(popup.messageView.getText()));
		Utils.setVisible(popup.scrollView, !TextUtils.isEmpty(popup.messageView.getText()));
		Utils.setVisible(popup.iconView, popup.iconResId != 0);
		if(popup.iconResId != 0)
			popup.iconView.setImageResource(popup.iconResId);
		Utils.setVisible(popup.progressBar, false);
		Utils.setVisible(popup.progressMessage, false);
		popup.contentPanel.setVisibility(View.VISIBLE);

		if(popup.dialogHost != null){
			final InputDialog host = (InputDialog)popup.dialogHost;
			host.setCancelable(popup.cancelable);
			if(host.dialog != null)
				host.dialog.setCanceledOnTouchOutside(popup.canceledOnTouchOutside);
			host.showDefault(popup.activity);
		}
		if(popup.hostView != null){
			popup.hostView.pendingClick = popup.canceledOnTouchOutside;
			popup.hostView.keysEnabled = popup.cancelable;
			popup.hostView.show();
		}
		if(popup.inputField != null)
			popup.inputField.requestFocus();
	}
}
