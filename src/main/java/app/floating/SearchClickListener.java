/*
 * Click handler for the window's search icon (opt 0) and close button. Opt 0 refreshes search
 * views on the active HistoryController, moves focus to the overlay's root view and makes the
 * window non-focusable. Any other opt posts DelayedAction 4 and then hides the window.
 */
package app.floating;

import android.view.View;

import app.handlers.DelayedAction;
import elsaren.copyhistory.service.CopyService;

/**
 * Overlay のツールバー上のボタンからの入力を受け取ります。
 */
public final class SearchClickListener implements View.OnClickListener {
	public final int opt;
	public final FloatWindowView owner;
	public final CopyService service;

	public SearchClickListener(FloatWindowView owner, CopyService service, int opt) {
		this.opt = opt;
		this.owner = owner;
		this.service = service;
	}

	@Override
	public final void onClick(View v) {
		switch(opt) {
			case 0:
				service.activeView.refreshSearchViews();
				owner.view.requestFocus();
				owner.setFocusable2(false);
				break;
			default:
				service.postUi(new DelayedAction(this, 4));
				owner.hide();
				break;
		}
	}
}
