/*
 * Click handler for toolbar buttons chosen by opt. FloatWindowView uses 0 for search, 1 for search
 * cancel and 2 for menu add. Opt 1 sets the active HistoryController's tab mode to 2, opt 0 sets
 * it to 4, and any other opt opens the item context menu.
 */
package app.floating;

import android.view.View;

import app.copyhistory.db.HistoryItem;
import app.info2.ContextMenu;
import app.screen.PageAdapter;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.service.CopyService;

/**
 * Overlay のツールバー上のボタンからの入力を受け取ります。
 */
public final class ToolbarClickListener implements View.OnClickListener {
	public final int opt;
	public final CopyService service;

	public ToolbarClickListener(int opt, CopyService service) {
		this.opt = opt;
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		switch(opt) {
			case 1:
				service.activeView.setTabMode(2);
				break;
			case 0:
				service.activeView.setTabMode(4);
				break;
			default:
				// The menu opens only when the window is active and an active view exists. It sets
				// menu mode 1 before picking a target.
				if(service.isWindowActive()) {
					if(service.activeView != null) {
						HistoryController historyController = service.activeView;
						ContextMenu contextMenu = historyController.itemMenuHelper;
						contextMenu.mode = 1;
						HistoryController menuController = contextMenu.history;
						HistoryItem item;
						// While the search panel is visible its anchor item is the target;
						// otherwise the target is the item on the pager's current page.
						if(menuController.searchPanel.root.getVisibility() == View.VISIBLE) {
							item = menuController.searchPanel.anchorItem;
						}else {
							PageAdapter pageAdapter = menuController.historyPager;
							item = pageAdapter.getPageInfo(pageAdapter.viewPager.getCurrentItem());
						}
						// A null item leaves targetId null but the menu is still shown; otherwise
						// the item id is boxed as a Long.
						contextMenu.targetId = item == null ? null : Long.valueOf(item.id);
						contextMenu.show();
					}
				}
				break;
		}
	}
}
