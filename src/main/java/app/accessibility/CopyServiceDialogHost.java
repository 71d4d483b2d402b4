/*
 * Adapts the history controller to a floating window owned by the copy service. Controller
 * callbacks such as tab changes and search events become focus, visibility and enablement changes
 * on the FloatWindowView. Refreshes and search queries are posted through the service's postUi
 * queue.
 */
package app.accessibility;

import android.view.View;

import app.model.AttrUtils;
import app.base.Utils;
import app.copyhistory.service.StartupTask;
import app.floating.FloatWindowView;
import callbacks.TabStore;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.service.CopyService;

public final class CopyServiceDialogHost extends HistoryController {
    public final CopyService service2;
    public final FloatWindowView window;

    public CopyServiceDialogHost(CopyService con, CopyService con1, View view, FloatWindowView window) {
        // The controller base receives con1, while service2 keeps con; refreshes, config reads and
        // tab storage all go through service2.
        super(con1, view);
        this.service2 = con;
        this.window = window;
    }

    @Override
    public void refreshUi() {
        //NOP
    }

    @Override
    public void onSearchOpened() {
        window.setFocusable2(true);
    }

    @Override
    public void sendRefresh() {
        // Marks a refresh as pending on the service before queuing the service's shared
        // refreshTask.
        service2.pendingRefresh = true;
        service2.postUi(service2.refreshTask);
    }

    @Override
    public void onTabChanged(int index, boolean isGroup) {
        if (window == null) return; // first call comes from the super constructor, before window is set
        boolean isTabShown = isTabShown();
        window.setSearchMode(isTabShown, isGroup);
        window.menuAddButton.setEnabled(!isGroup);
        window.menuAddButton.setAlpha(isGroup ? 0.4f : 1.0f);
        // Focus is dropped whenever the search field can't be used: the tab isn't shown or a group
        // is displayed.
        if (!isTabShown || isGroup)
            window.setFocusable2(false);

        // The sizer is visible only with config winSize on, a non-group page and tab index 2 or 3.
        // For example, index 3 on a normal tab shows it, while index 1 hides it.
        Utils.setVisible(window.sizerView, ((App) service2.app).config.winSize && !isGroup && (AttrUtils.intEquals(2, index) || AttrUtils.intEquals(3, index)));
    }

    @Override
    public TabStore createPageHelper() {
        // Tab state is read from and written to the service's configCommon store.
        return service2.configCommon;
    }

    @Override
    public void onQueryEntered(String s) {
        window.toolEditText.clearFocus();
        window.setFocusable2(false);
        // When config wtpMI is set, the window animates before the query is handed off. The query
        // then runs as a StartupTask with mode 2.
        if (((App) service2.app).config.wtpMI)
            window.animateTo(true);
        service2.postUi(new StartupTask(s, this, 2));
    }
}
