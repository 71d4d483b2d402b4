/*
 * Click listener for the edit screen's toolbar buttons, chosen by type. Types 0, 2, 3 and 4 switch
 * the panel to the color, category, menu or icon mode. Type 1 closes the current mode only if one
 * is open. Any other type resets the value tied to the grid on display, then closes the mode.
 */
package elsaren.copyhistory;

import android.view.View;

import app.info2.EditScreen;
import app.model.SettingKind;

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
			panel.updateMode(SettingKind.COLOR);
			break;
		case 1:
			if (null != panel.mode) {
				panel.updateMode(null);
			}
			break;
		case 2:
			panel.updateMode(SettingKind.CAT);
			break;
		case 3:
			panel.updateMode(SettingKind.MENU);
			break;
		case 4:
			panel.updateMode(SettingKind.ICON);
			break;
		default:
			// Compares adapter identity: when the icon grid is shown, editItem.order is reset to
			// 0, and when the category grid is shown, imageId is reset to 0.
			if (panel.gridView.getAdapter() == panel.iconAdapter) {
				panel.app.editItem.order = 0;
			}
			if (panel.gridView.getAdapter() == panel.categoryAdapter) {
				panel.app.editItem.imageId = 0;
			}
			panel.updateMode(null);
			break;
		}
	}
}
