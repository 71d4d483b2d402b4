/*
 * Runs one button function against the copy service, selected by the ordinal of a ButtonFunction
 * value. The flag tells which overlay raised the event. Clipboard edits, cursor moves and app
 * launches go straight to the service. Ordinals 15 and 16 act on the floating button when the flag
 * is 2, or on the paste window when it is 3.
 */
package app.accessibility;

import app.task.Task;
import app.model.AttrUtils;
import app.model.ButtonFunction;
import app.task.BackgroundJob;

import app.handlers.SplashTimer;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.InterAdActivity;

public final class CopyServiceEventTask extends Task {
	public final CopyService service;
	public final ButtonFunction event;
	public final int flag;

	public CopyServiceEventTask(CopyService service, ButtonFunction event, int flag) {
		this.service = service;
		this.event = event;
		this.flag = flag;
	}

	@Override
	public void execute() {
		// service.extras is cleared before every dispatch, even for ordinal 0 and unknown
		// ordinals, which do nothing else.
		service.extras.clear();
		switch (event.ordinal()) {
			case 1:
				service.copyFocused();
				break;
			case 2:
				service.cutFocused();
				break;
			case 3:
				service.isInteracting();
				break;
			case 4:
				service.pasteFocused();
				break;
			// Ordinals 5 to 12 each pass a different combination of moveCursor's three booleans.
			// For example, ordinal 6 passes (true, false, true) and ordinal 11 passes (false,
			// true, false).
			case 5:
				service.moveCursor(true, false, false);
				break;
			case 6:
				service.moveCursor(true, false, true);
				break;
			case 7:
				service.moveCursor(false, false, false);
				break;
			case 8:
				service.moveCursor(false, false, true);
				break;
			case 9:
				service.moveCursor(true, true, false);
				break;
			case 10:
				service.moveCursor(true, true, true);
				break;
			case 11:
				service.moveCursor(false, true, false);
				break;
			case 12:
				service.moveCursor(false, true, true);
				break;
			case 13:
				MainActivity.launch(((App) service.app), 0);
				break;
			case 14:
				new BackgroundJob(service.clipListener).execute();
				break;
			case 15:
				// Any flag other than 2 or 3 makes ordinals 15 and 16 do nothing.
				if (AttrUtils.intEquals(2, flag)) {
					// On the button overlay, the effect is posted as a SplashTimer built with
					// (true, 3, overlay) rather than applied at once.
					if (service.buttonWindow != null)
						service.buttonWindow.postTask(new SplashTimer(true, 3, service.buttonWindow));
				}
				if (AttrUtils.intEquals(3, flag)) {
					if (service.pasteDialog != null)
						service.pasteDialog.animateTo(true);
				}
				break;
			case 16:
				if (AttrUtils.intEquals(2, flag))
					service.setButtonEnabled(false);
				if (AttrUtils.intEquals(3, flag))
					service.setWindowEnabled(false);
				break;
			case 17:
				InterAdActivity.launch(service.app, null);
				break;
			default:
				break;
		}
	}
}
