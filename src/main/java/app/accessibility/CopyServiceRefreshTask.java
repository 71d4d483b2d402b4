package app.accessibility;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import app.base.Utils;
import app.floating.ButtonOverlay;
import app.floating.DismissTracker;
import app.floating.FloatWindowView;
import app.floating.PlainWindow;
import app.floating.SoftInputWindow;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.service.CopyService;

import overlay.ActionTask;
import overlay.OverlayWindow;

import theme.ThemeAttributes;

public final class CopyServiceRefreshTask extends task.Task {
    public final CopyService service;
    public final boolean themeChanged;
    public final boolean visible;

    public CopyServiceRefreshTask(CopyService service, boolean themeChanged, boolean visible) {
        this.service = service;
        this.themeChanged = themeChanged;
        this.visible = visible;
    }

    @Override
    public void execute() {
        if (themeChanged) {
            App app = (App) service.app;
            service.setTheme(ThemeColors.themeAt(((App) service.app).config.theme));
            ThemeAttributes attrs = app.themeAttributes;
            Resources.Theme theme = service.getTheme();
            attrs.theme = theme;
            TypedValue value = (TypedValue) attrs.typedValue;
            theme.resolveAttribute(R.attr.iroIcon, value, true);
            attrs.iconColor = value.data;
            ((Resources.Theme) attrs.theme).resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        }
        if ((service.dirtyFlags & 1) != 0) {
            service.dirtyFlags = service.dirtyFlags & ~1;
            if (((App) service.app).config.winUse) {
                FloatWindowView window = new FloatWindowView(service, service.overlayHost);
                final CopyServiceDialogHost con = new CopyServiceDialogHost(service, service, window.root, window);

                final SoftInputWindow win = new SoftInputWindow(service, R.layout.vo_dialog, -1, -1);
                win.setInputEnabled(true);
                win.setWindowType(Build.VERSION.SDK_INT >= 26 ? 2038 : 2007);
                win.setSoftInputAdjust(true);
                con.dialogViews.hostView = win;
                con.dialogViews.bindViews(win.root);
                final DisplayMetrics m = win.root.getResources().getDisplayMetrics();
                final View vg = win.root.findViewById(R.id.inner);
                final int w = Math.min(m.widthPixels, m.heightPixels); //横画面なら横幅の方が大きくなってしまう
                vg.getLayoutParams().width = w * 9 / 10;

                ViewCompat.setOnApplyWindowInsetsListener(win.root, new jp.obnotia.sscore.adrequest.b(win));

                Utils.destroyQuietly(service.historyController);
                Utils.destroyQuietly(service.floatWindow);
                Utils.destroyQuietly(service.dialogWindow);
                service.floatWindow = window;
                service.historyController = con;
                service.dialogWindow = win;
                service.updateWindows();
            } else {
                Utils.destroyQuietly(service.historyController);
                Utils.destroyQuietly(service.floatWindow);
                Utils.destroyQuietly(service.dialogWindow);
                service.historyController = null;
                service.dialogWindow = null;
                service.floatWindow = null;
            }
        }
        if ((service.dirtyFlags & 2) != 0) {
            service.dirtyFlags = service.dirtyFlags & ~2;

            Utils.destroyQuietly(service.buttonOverlay);
            if (((App) service.app).config.btnUse) {
                service.buttonOverlay = new ButtonOverlay(service, service.overlayHost);
            } else {
                service.buttonOverlay = null;
            }
        }
        if (service.loadingWindow == null) {
            PlainWindow win = new PlainWindow(service, R.layout.vo_loaging, -1, -1);
            win.setInputEnabled(false);
            win.setWindowType(Utils.overlayWindowType(false));
            service.loadingWindow = win;
        }

        final DismissTracker tr = service.dismissTracker;
        boolean requestedDismiss = tr != null && !tr.dismissed;
        if (requestedDismiss) {
            if (tr.root.hasWindowFocus()) {
                tr.markDismissed();
            } else {
                tr.dismissPending = true;
                tr.postTask(new ActionTask(tr, 5));
            }
        }

        final int msAnime = ((App) service.app).config.msAnime();
        OverlayWindow temp = service.loadingWindow;
        if (temp != null)
            temp.setAnimationDuration(msAnime);
        temp = service.dialogWindow;
        if (temp != null)
            temp.setAnimationDuration(msAnime);
        temp = service.buttonOverlay;
        if (temp != null) {
            temp.setAnimationDuration(msAnime);
            service.buttonOverlay.refreshLayout();
        }
        temp = service.floatWindow;
        final FloatWindowView window = (FloatWindowView) temp;
        if (window != null) {
            window.setAnimationDuration(msAnime);
            final App app = (App) window.app;
            app.services.applyTo(window.root);
            final ConfigCommon config = app.config;
            app.styler.style(window.background, config.winClrT, 0, true, false, config.miniSize);
            final View icon = window.iconView;
            final ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            final int padding = app.config.miniSize / 4;
            icon.setPadding(padding, padding, padding, padding);
            iconParams.width = iconParams.height = app.config.miniSize;
            icon.requestLayout();
            final ImageView[] views = {window.iconView, window.moveButton, window.menuAddButton, window.closeButton,
                    window.miniButton, window.adsButton, window.extraButton, window.optionButton, window.searchButton};
            for (ImageView view : views) {
                view.setColorFilter(app.config.winClrF);
            }
            window.cardView.setCardBackgroundColor(app.config.winClrT);
            window.layoutParams2.width = ((CopyService) window.context).serviceConfig.winW;
            window.layoutParams2.height = ((CopyService) window.context).serviceConfig.winH;
            if (window.state != null) {
                window.state.orientation = window.context.getResources().getConfiguration().orientation;
            }
            window.dragger.setMinimized((window.dragger.getState()).min);
            Utils.setVisible(window.miniButton, app.config.titMini);
            Utils.setVisible(window.closeButton, app.config.titClose);
            Utils.setVisible(window.menuAddButton, app.config.titMenu);
            Utils.setVisible(window.searchButton, app.config.titSearch);
            Utils.setVisible(window.moveButton, app.config.titMove && app.config.winMove);
            Utils.setVisible(window.adsButton, !app.isPurchased("remove_ads"));
            window.cardView.requestLayout();
            window.cardView.refreshDrawableState();
            window.setMoveExpanded(app.config.moveExp);
            window.root.requestLayout();
            window.updatePosition();
        }
        if (service.historyController != null) {
            if (visible) {
                service.historyController.updateVisibility();
            } else {
                service.historyController.rebuildPages(false);
            }
        }
        service.post(service.refreshTask);
        if (visible) {
            service.updateWindows();
        }
    }
}
