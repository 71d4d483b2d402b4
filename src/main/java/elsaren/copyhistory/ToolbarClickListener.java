package elsaren.copyhistory;

import android.view.View;

import app.info2.EditScreen;
import app.mode.Mode;

public final class ToolbarClickListener implements View.OnClickListener {
	public final int type;
	public final EditScreen panel;

	public ToolbarClickListener(final EditScreen panel, int type)
	{
		this.type = type;
		this.panel = panel;
	}

	@Override
	public final void onClick(View v)
	{
		switch (type) {
		case 0:
			panel.updateMode(Mode.COLOR);
			break;
		case 1:
			if (null != panel.mode) {
				panel.updateMode(null);
			}
			break;
		case 2:
			panel.updateMode(Mode.CAT);
			break;
		case 3:
			panel.updateMode(Mode.MENU);
			break;
		case 4:
			panel.updateMode(Mode.ICON);
			break;
		default:
			if (panel.gridView.getAdapter() == panel.iconAdapter) {
				panel.app.config.iconColor = 0;
			}
			if (panel.gridView.getAdapter() == panel.categoryAdapter) {
				panel.app.config.categoryIndex = 0;
			}
			panel.updateMode(null);
			break;
		}
	}
}
