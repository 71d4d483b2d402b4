/*
 * Click listener whose action index, fixed at construction, picks one toolbar command on the
 * shared HistoryController. The commands move pages left or right, switch the tab mode, focus the
 * search box or toggle all checks on the current page. Others open the menu, add, share or
 * tab-switch actions, and each of these four runs only when the current page has checked items.
 */
package elsaren.copyhistory;

import android.view.View;

import java.util.ArrayList;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;

public final class ToolbarClickListener2 implements View.OnClickListener {
    public final int action;
    public final HistoryController owner;

    public ToolbarClickListener2(HistoryController main, int action) {
        this.action = action;
        owner = main;
    }

    @Override
    public final void onClick(View view) {
        final HistoryController main = this.owner;
        switch (this.action) {
            case 0: // ページ左移動
                HistoryController.moveItem(main, -1);
                break;
            case 1: // ページ右移動
                HistoryController.moveItem(main, +1);
                break;
            case 2:
                main.setTabMode(2);
                break;
            case 3: { // 検索窓にフォーカス移動
                main.focusSearch();
                main.clearEditMode();
                break;
            }
            case 4: { // ページ全選択/全解除
                BaseHistoryList res = main.currentPage();
                if (res == null) break;
                ArrayList<HistoryItem> items = res.items;
                // Checked items and unlocked items are counted separately, so a checked locked
                // item still counts as checked.
                int checked = 0;
                int enabled = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) checked++;
                    if (res.app.isLockedHis(items.get(i))) continue;
                    enabled++;
                }
                // Everything is checked if fewer items are checked than unlocked, and everything
                // is cleared otherwise. With 5 items, 1 of them locked and 2 checked, 2 < 4 checks
                // all; with 4 checked, all are cleared. Locked items are passed to setItemChecked
                // as well.
                boolean all = checked < enabled;
                for (int i = 0; i < items.size(); i++) {
                    res.setItemChecked(items.get(i), all);
                }
                res.adapter.notifyDataSetChanged();
                break;
            }
            case 5: { // 選択中操作系
                BaseHistoryList res = main.currentPage();
                if (res != null && res.countChecked() > 0)
                    main.menuHelper.show();
                break;
            }
            case 6: {
                BaseHistoryList res = main.currentPage();
                if (res != null && res.countChecked() > 0)
                    main.onAddAction();
                break;
            }
            case 7: {
                BaseHistoryList res = main.currentPage();
                if (res != null && res.countChecked() > 0)
                    main.shareHelper.show();
                break;
            }
            // Any action index not listed above lands here.
            default: {
                BaseHistoryList res = main.currentPage();
                if (res != null && res.countChecked() > 0)
                    main.tabSwitcher.show();
                break;
            }
        }
    }
}
