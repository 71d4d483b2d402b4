/*
 * Handles a toolbar button tap on a FloatWindowView. Opt 0 only calls animateTo(true). Any other
 * opt first launches InterAdActivity with the window's app and then calls animateTo(true).
 */
package app.floating;

import android.view.View;

import elsaren.global.screen.InterAdActivity;

/**
 * Overlay のツールバー上のボタンからの入力を受け取ります。
 */
public final class AdClickListener implements View.OnClickListener {
	public final int opt;
	public final FloatWindowView owner;

	public AdClickListener(FloatWindowView owner, int opt) {
		this.opt = opt;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch(opt) {
			case 0:
				owner.animateTo(true);
				break;
			default:
				InterAdActivity.launch(owner.app, null);
				owner.animateTo(true);
				break;
		}
	}
}
