/*
 * Rebuilds and restyles the copy service's overlay windows after a config or theme change. With
 * themeChanged set, theme attributes are first re-resolved into the app's DbGuard. Bits 1 and 2 of
 * service.dirtyFlags then recreate the floating history window (with its dialog and host) or the
 * floating button, and each bit is cleared once handled. The loading panel is created if missing,
 * and an undismissed overlay host is dismissed. Each existing window gets the configured animation
 * duration, and the history window also gets its colors, sizes and title buttons. Finally the
 * active view is shown or rebuilt, and a refresh is posted.
 */
package app.accessibility;

import app.task.Task;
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
import app.floating.FloatWindowView;
import app.floating.PlainWindow;
import app.floating.SoftInputWindow;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.service.CopyService;

import app.floating.DismissTracker;
import overlay.ActionTask;
import overlay.InsetsPaddingListener;
import overlay.OverlayWindow;

import app.filelock.DbGuard;

public final class CopyServiceRefreshTask extends Task {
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
            // The theme is switched on the service before getTheme is read, so the attributes
            // resolved below follow config.theme.
            service.setTheme(ThemeColors.themeAt(((App) service.app).config.theme));
            DbGuard attrs = app.dbGuard;
            Resources.Theme theme = service.getTheme();
            attrs.theme = theme;
            // One TypedValue is reused: iroIcon's data is copied into iconColor before the second
            // resolve overwrites the value.
            TypedValue value = (TypedValue) attrs.typedValue;
            theme.resolveAttribute(R.attr.iroIcon, value, true);
            attrs.iconColor = value.data;
            ((Resources.Theme) attrs.theme).resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        }
        if ((service.dirtyFlags & 1) != 0) {
            // The bit is cleared before rebuilding, so a later run redoes this only if the bit is
            // set again.
            service.dirtyFlags = service.dirtyFlags & ~1;
            if (((App) service.app).config.winUse) {
                FloatWindowView window = new FloatWindowView(service, service.postQueue);
                // The host gets the service in both constructor slots, plus the window so its tab
                // callbacks can reach the title bar.
                final CopyServiceDialogHost con = new CopyServiceDialogHost(service, service, window.view, window);

                final SoftInputWindow win = new SoftInputWindow(service, R.layout.vo_dialog, -1, -1);
                win.setFocusable(true);
                // API 26 and later use one overlay window type, and older releases use another.
                win.setWindowType(Build.VERSION.SDK_INT >= 26 ? 2038 : 2007);
                win.setSoftInputAdjust(true);
                // The selection UI is bound to this dialog's view and uses the dialog as its host.
                con.selectionMode.hostView = win;
                con.selectionMode.bindViews(win.view);
                final DisplayMetrics m = win.view.getResources().getDisplayMetrics();
                final View vg = win.view.findViewById(R.id.inner);
                final int w = Math.min(m.widthPixels, m.heightPixels); //横画面なら横幅の方が大きくなってしまう
                // For example, a 1080×2340 display gives w = 1080 and an inner width of 972 px in
                // either orientation.
                vg.getLayoutParams().width = w * 9 / 10;

                ViewCompat.setOnApplyWindowInsetsListener(win.view, new InsetsPaddingListener(win));

                // The previous host, window and dialog are destroyed before their fields are
                // overwritten, so they don't stay attached beside the new ones.
                Utils.destroyQuietly(service.activeView);
                Utils.destroyQuietly(service.pasteDialog);
                Utils.destroyQuietly(service.animatorSet);
                service.pasteDialog = window;
                service.activeView = con;
                service.animatorSet = win;
                // updateButtons runs only after all three fields hold the new objects.
                service.updateButtons();
            } else {
                Utils.destroyQuietly(service.activeView);
                Utils.destroyQuietly(service.pasteDialog);
                Utils.destroyQuietly(service.animatorSet);
                service.activeView = null;
                service.animatorSet = null;
                service.pasteDialog = null;
            }
        }
        if ((service.dirtyFlags & 2) != 0) {
            service.dirtyFlags = service.dirtyFlags & ~2;

            // The old button overlay is destroyed in both branches, so turning btnUse off removes
            // it and leaves the field null.
            Utils.destroyQuietly(service.buttonWindow);
            if (((App) service.app).config.btnUse) {
                service.buttonWindow = new ButtonOverlay(service, service.postQueue);
            } else {
                service.buttonWindow = null;
            }
        }
        // The loading panel is created once, is not focusable, and is then kept across refreshes.
        if (service.panel == null) {
            PlainWindow win = new PlainWindow(service, R.layout.vo_loaging, -1, -1);
            win.setFocusable(false);
            win.setWindowType(Utils.overlayWindowType(false));
            service.panel = win;
        }

        final DismissTracker tr = service.overlayHost;
        // A dismiss applies when an overlay host exists and isn't dismissed yet. Without window
        // focus, the host is marked pending and ActionTask code 5 is posted to its queue.
        boolean requestedDismiss = tr != null && !tr.dismissed;
        if (requestedDismiss) {
            if (tr.view.hasWindowFocus()) {
                tr.onDismissed();
            } else {
                tr.pending = true;
                tr.postTask(new ActionTask(tr, 5));
            }
        }

        // One config duration is applied to the panel, the dialog, the button overlay and the
        // history window.
        final int msAnime = ((App) service.app).config.msAnime();
        OverlayWindow temp = service.panel;
        if (temp != null)
            temp.setAnimationDuration(msAnime);
        temp = service.animatorSet;
        if (temp != null)
            temp.setAnimationDuration(msAnime);
        temp = service.buttonWindow;
        if (temp != null) {
            temp.setAnimationDuration(msAnime);
            // The button overlay also re-lays itself out to pick up changed settings.
            service.buttonWindow.refreshLayout();
        }
        temp = service.pasteDialog;
        final FloatWindowView window = (FloatWindowView) temp;
        if (window != null) {
            window.setAnimationDuration(msAnime);
            final App app = (App) window.app;
            app.fontServices.applyFont(window.view);
            final ConfigCommon config = app.config;
            // The background gradient is redrawn from winClrT, with miniSize passed as the last
            // argument.
            app.gradientDrawable.applyGradient(window.background, config.winClrT, 0, true, false, config.miniSize);
            final View icon = window.compactButton;
            final ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            // The compact button becomes a miniSize square padded by a quarter of that. For
            // example, miniSize 96 gives 24 px per side and leaves 48 px for the icon.
            final int padding = app.config.miniSize / 4;
            icon.setPadding(padding, padding, padding, padding);
            iconParams.width = iconParams.height = app.config.miniSize;
            icon.requestLayout();
            // Every title-bar and search icon in this array gets the winClrF tint.
            final ImageView[] views = {window.compactButton, window.moveButton, window.menuAddButton, window.closeButton,
                    window.miniButton, window.adsButton, window.searchCancel, window.searchIcon, window.searchButton};
            for (ImageView view : views) {
                view.setColorFilter(app.config.winClrF);
            }
            window.cardView.setCardBackgroundColor(app.config.winClrT);
            // The window size comes from the service's configService winW and winH, not from
            // ConfigCommon.
            window.layoutParams2.width = ((CopyService) window.service).configService.winW;
            window.layoutParams2.height = ((CopyService) window.service).configService.winH;
            // The current orientation is stored only when the window has a saved state.
            if (window.state != null) {
                window.state.orientation = window.service.getResources().getConfiguration().orientation;
            }
            // The dragger's current minimized flag is applied again after the size change.
            window.dragger.setMinimized((window.dragger.getState()).min);
            Utils.setVisible(window.miniButton, app.config.titMini);
            Utils.setVisible(window.closeButton, app.config.titClose);
            Utils.setVisible(window.menuAddButton, app.config.titMenu);
            Utils.setVisible(window.searchButton, app.config.titSearch);
            // The move button needs both titMove and winMove to be set.
            Utils.setVisible(window.moveButton, app.config.titMove && app.config.winMove);
            // The ads button hides once the remove_ads subscription is held.
            Utils.setVisible(window.adsButton, !app.hasSubscription("remove_ads"));
            window.cardView.requestLayout();
            window.cardView.refreshDrawableState();
            window.setInsetsMode(app.config.moveExp);
            window.view.requestLayout();
            window.updateLayout();
        }
        if (service.activeView != null) {
            // When visible, the view is shown and its pages load; otherwise the pages are rebuilt
            // with false passed.
            if (visible) {
                service.activeView.updateVisibility();
                service.scheduleRefresh2(); // loads the window's pages once the service is enabled
            } else {
                service.activeView.rebuildPages(false);
            }
        }
        // The refresh task is queued on every run, whichever flags were set.
        service.postUi(service.refreshTask);
        if (visible) {
            service.updateButtons();
        }
    }
}
