/*
 * Task bound to a ButtonDragController whose owner is cast to FloatWindowView. Both branches
 * vibrate first. Opt 0 then opens MainActivity with argument 0, and any other opt switches the
 * service's window off through setWindowEnabled(false).
 */
package app.floating;

import app.task.Task;
import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

/**
 * メイン画面を開くか、ウィンドウを閉じる処理です。
 */
public final class ExitAction extends Task {
	public final int opt;
	public final ButtonDragController owner;

	public ExitAction(ButtonDragController owner, int opt) {
		this.opt = opt;
		this.owner = owner;
	}

	@Override
	public final void execute() {
		switch(opt) {
			case 0:
				((App) ((FloatWindowView) owner.owner).app).vibrate();
				MainActivity.launch((App) ((FloatWindowView) owner.owner).app, 0);
				break;
			default:
				((App) ((FloatWindowView) owner.owner).app).vibrate();
				((CopyService) ((FloatWindowView) owner.owner).service).setWindowEnabled(false);
				break;
		}
	}
}
