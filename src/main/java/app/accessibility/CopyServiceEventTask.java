package app.accessibility;

import action.AttrUtils;
import action.ButtonFunction;

import app.handlers.SplashTimer;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.InterAdActivity;

public final class CopyServiceEventTask extends task.Task {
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
		service.pendingEvents.clear();
		switch (event.ordinal()) {
			case 1:
				service.showList();
				break;
			case 2:
				service.sync();
				break;
			case 3:
				service.hideAll();
				break;
			case 4:
				service.cut();
				break;
			case 5:
				service.setLock(true, false, false);
				break;
			case 6:
				service.setLock(true, false, true);
				break;
			case 7:
				service.setLock(false, false, false);
				break;
			case 8:
				service.setLock(false, false, true);
				break;
			case 9:
				service.setLock(true, true, false);
				break;
			case 10:
				service.setLock(true, true, true);
				break;
			case 11:
				service.setLock(false, true, false);
				break;
			case 12:
				service.setLock(false, true, true);
				break;
			case 13:
				MainActivity.open(((App) service.app), 0);
				break;
			case 14:
				new CopyServiceStateTask(service.serviceState).execute();
				break;
			case 15:
				if (AttrUtils.hasFlag(2, flag)) {
					if (service.buttonOverlay != null)
						service.buttonOverlay.postTask(new SplashTimer(true, 3, service.buttonOverlay));
				}
				if (AttrUtils.hasFlag(3, flag)) {
					if (service.floatWindow != null)
						service.floatWindow.animateTo(true);
				}
				break;
			case 16:
				if (AttrUtils.hasFlag(2, flag))
					service.toggleButton(false);
				if (AttrUtils.hasFlag(3, flag))
					service.toggleWindow(false);
				break;
			case 17:
				InterAdActivity.show(service.app, null);
				break;
			default:
				break;
		}
	}
}
