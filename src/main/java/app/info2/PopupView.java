/*
 * Holds the views of a popup that may be hosted either by a dialog fragment (dialogHost) or by a
 * SoftInputWindow (hostView), together with the BaseScreen currently shown as content. bindViews
 * must run before the show, reset and setTitle methods, because those dereference the bound views.
 * Screens configure the popup in their loadData through showOkCancel, showCancelOnly or
 * showCloseOnly and by setting fields such as cancelable and inputField. The buttons route back to
 * the content through PopupButtonListener.
 */
package app.info2;

import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.Utils;
import app.dialog2.BaseDialogFragment;
import app.dialog.InputDialog;
import app.floating.SoftInputWindow;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public final class PopupView
{
	public BaseDialogFragment dialogHost;
	public SoftInputWindow hostView;
	public final HistoryController history;

	public final SparseArray<BaseScreen> contents;

	public MainActivity activity;
	/**
	 * Prefers the dialog host's decor view, then the soft-input window's view, and returns null
	 * when neither host is set.
	 */
	public final View getDialogView()
	{
		if(dialogHost != null)
			return dialogHost.getDecorView();
		else if(hostView != null)
			return hostView.view;
		else
			return null;
	}

	public PopupView(HistoryController history)
	{
		this.history = history;
		contents = new SparseArray<>();
	}

	/**
	 * These two flags reach the hosts only in reset, which first forces both to false.
	 */
	public boolean cancelable;
	public boolean canceledOnTouchOutside;
	public int iconResId;
	public boolean busy;

	public ViewGroup contentPanel;
	public TextView titleView;
	public ScrollView scrollView;
	public TextView messageView;
	public ImageView iconView;
	public TextView okButton;
	public TextView cancelButton;
	public ProgressBar progressBar;
	public TextView progressMessage;

	public BaseScreen content;

	public EditText inputField;
	/** The popup's input part; nothing in the tree sets it yet. */
	public dialog.BaseInput input;

	public final void bindViews(View view)
	{
		contentPanel = view.findViewById(R.id.pop_content);
		titleView = view.findViewById(R.id.pop_title);
		scrollView = view.findViewById(R.id.pop_scroll);
		messageView = view.findViewById(R.id.pop_message);
		iconView = view.findViewById(R.id.pop_icon);
		okButton = view.findViewById(R.id.pop_ok);
		cancelButton = view.findViewById(R.id.pop_cancel);
		progressBar = view.findViewById(R.id.pop_pb);
		progressMessage = view.findViewById(R.id.pop_pb_msg);
		// OK gets action 0, which confirms through the content; Cancel gets action 1, which
		// cancels and always dismisses.
		okButton.setOnClickListener(new PopupButtonListener(this, 0));
		cancelButton.setOnClickListener(new PopupButtonListener(this, 1));
	}

	public final void showCancelOnly()
	{
		cancelButton.setText(android.R.string.cancel);
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public final void showCloseOnly()
	{
		cancelButton.setText(R.string.close);
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	public final void showOkCancel()
	{
		okButton.setText(android.R.string.ok);
		cancelButton.setText(android.R.string.cancel);
		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Each host is closed independently if present. The content panel is made INVISIBLE, not GONE,
	 * so it keeps its layout space.
	 */
	public final void dismiss()
	{
		if(dialogHost != null) dialogHost.dismiss();
		if(hostView != null) hostView.hide();
		if(contentPanel != null)
			contentPanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides OK, zeroes and shows the progress bar, and shows the progress message only while
	 * messageView is not attached to a window.
	 */
	public final void reset()
	{
		okButton.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);
		cancelable = false;
		canceledOnTouchOutside = false;
		Utils.setVisible(progressBar, true);
		boolean hasView = messageView.isAttachedToWindow();
		Utils.setVisible(progressMessage, !hasView);

		if(dialogHost != null){
			// Assumes dialogHost is an InputDialog; the cast throws for any other subclass.
			Dialog dialog = ((InputDialog)dialogHost).dialog;
			if(dialog != null)
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			((InputDialog)dialogHost).setCancelable(cancelable);
		}
		if(hostView != null){
			// The soft-input window takes the same two flags, as pendingClick and keysEnabled.
			hostView.pendingClick = canceledOnTouchOutside;
			hostView.keysEnabled = cancelable;
		}
	}

	public final void setTitle(int id)
	{
		titleView.setText(id);
	}
}
