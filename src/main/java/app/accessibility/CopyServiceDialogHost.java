package app.accessibility;

import android.view.View;

import action.AttrUtils;
import app.base.Utils;
import app.copyhistory.service.StartupTask;
import app.floating.FloatWindowView;
import pages.PageHelper;

import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.service.CopyService;

public final class CopyServiceDialogHost extends HistoryController {
    public final CopyService service2;
    public final FloatWindowView window;

    public CopyServiceDialogHost(CopyService con, CopyService con1, View view, FloatWindowView window) {
        super(con1, view);
        this.service2 = con;
        this.window = window;
    }

    @Override
    public void refreshUi() {
        //NOP
    }

    @Override
    public void enableInput() {
        window.setFocusable2(true);
    }

    @Override
    public void sendRefresh() {
        service2.refreshRequested = true;
        service2.post(service2.refreshTask);
    }

    @Override
    public void onTabChanged(int index, boolean isGroup) {
        boolean isTabShown = isTabShown();
        window.setSearchMode(isTabShown, isGroup);
        window.menuAddButton.setEnabled(!isGroup);
        window.menuAddButton.setAlpha(isGroup ? 0.4f : 1.0f);
        if (!isTabShown || isGroup)
            window.setFocusable2(false);

        Utils.setVisible(window.sizerView, ((App) service2.app).config.winSize && !isGroup && (AttrUtils.hasFlag(2, index) || AttrUtils.hasFlag(3, index)));
    }

    @Override
    public PageHelper createPageHelper() {
        return service2.pageHelper;
    }

    @Override
    public void onSearchText(String s) {
        window.toolEditText.clearFocus();
        window.setFocusable2(false);
        if (((App) service2.app).config.wtpMI)
            window.animateTo(true);
        service2.post(new StartupTask(s, this, 2));
    }
}
