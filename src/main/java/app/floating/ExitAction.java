package app.floating;

import app.callback.ActionCallback;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/**
 * メイン画面を開くか、ウィンドウを閉じる処理です。
 */
public final class ExitAction extends ActionCallback {
	public final int opt;
	public final ButtonDragController owner;

	public ExitAction(ButtonDragController owner, int opt) {
		this.opt = opt;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch(opt) {
			case 0:
				((App) ((FloatWindowView) owner.host6).app).prepareClose();
				MainActivity.start((App) ((FloatWindowView) owner.host6).app, 0);
				break;
			default:
				((App) ((FloatWindowView) owner.host6).app).prepareClose();
				((CopyService) ((FloatWindowView) owner.host6).service).setWindowShown(false);
				break;
		}
	}
}
