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
				service.historyController.setTabMode(2);
				break;
			case 0:
				service.historyController.setTabMode(4);
				break;
			default:
				if(service.isActive()) {
					if(service.historyController != null) {
						HistoryController historyController = service.historyController;
						ContextMenu contextMenu = historyController.itemMenuHelper;
						contextMenu.mode = 1;
						HistoryController menuController = contextMenu.controller;
						HistoryItem item;
						if(menuController.preview.root.getVisibility() == View.VISIBLE) {
							item = menuController.preview.item;
						}else {
							PageAdapter pageAdapter = menuController.pageAdapter;
							item = pageAdapter.getItem(pageAdapter.pager.getCurrentItem());
						}
						contextMenu.itemId = item == null ? null : Long.valueOf(item.id);
						contextMenu.show();
					}
				}
				break;
		}
	}
}
