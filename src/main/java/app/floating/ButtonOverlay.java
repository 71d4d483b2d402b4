/*
 * Builds and refreshes the floating button bar: a wrap-sized overlay holding a compact image view
 * and a row of image buttons, all using one mode-0 ButtonDragController as their touch listener.
 * The constructor attaches an OverlayState whose tasks are DragViewCallback instances, which read
 * and reset stored positions through that controller. refreshLayout reapplies config to sizes,
 * orientation, colours and minimized state, and grows the row when needed. It then shows a button
 * for each used DataButton, plus an ads button when the remove_ads subscription is not held.
 * showMenu posts a SplashTimer depending on viewStatI and the bar's enabled flag.
 */
package app.floating;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.bridge.CleanupRunnable;
import app.callback.AdUiCallback;
import app.base.Utils;
import app.handlers.SplashTimer;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.service.CopyService;
import overlay.InsetsPaddingListener;
import overlay.MoverOverlay;
import overlay.OverlayState;
import overlay.PressedStateDrawable;

public final class ButtonOverlay extends FloatingOverlay {
    public final ButtonDragController moveHandler;
    public final PressedStateDrawable miniBackground;
    public final PressedStateDrawable buttonBackground;
    public final ImageView miniButton;
    public final LinearLayout buttonLayout;
    /**
     * Shared repeat task that the controller cancels and MenuAction-free long presses post.
     * selectedButton stays null until the first touch on a button.
     */
    public final DelayedTapAction delayedTap;
    public DataButton selectedButton;

    public ButtonOverlay(CopyService copyService, MoverOverlay settings) {
        super(copyService, R.layout.vo_buttons, -2, -2);
        // delayedTap and moveHandler are created before the state and listeners that reach them
        // through this overlay.
        this.delayedTap = new DelayedTapAction(this, 0);
        this.moveHandler = new ButtonDragController(this, 0);
        this.layoutParams.flags = 40;
        this.state = new OverlayState(this, settings, new DragViewCallback(this, 0), new InsetsPaddingListener(copyService));
        this.state.visible = false;
        // The kind number picks each callback's behaviour: 1 and 2 return fixed values, 3 and 4
        // return the stored x and y, 5 resets x, and 6 resets y.
        this.state.updateTaskA = new DragViewCallback(this, 1);
        this.state.updateTaskB = new DragViewCallback(this, 2);
        this.state.resetTask = new AdUiCallback(this, copyService, 13);
        this.state.showTaskA = new DragViewCallback(this, 3);
        this.state.showTaskB = new DragViewCallback(this, 4);
        this.state.hideTaskA = new DragViewCallback(this, 5);
        this.state.hideTaskB = new DragViewCallback(this, 6);
        this.state.dismissRunnable = new CleanupRunnable(copyService, 23);
        this.layoutParams.gravity = 51;
        this.buttonLayout = (LinearLayout) view.findViewById(R.id.ll);
        // This drawable is styled once here, and its normal and active drawables seed every button
        // that refreshLayout creates.
        PressedStateDrawable buttonBg = new PressedStateDrawable(true);
        ((App) this.app).styleButton(buttonBg);
        this.buttonBackground = buttonBg;
        PressedStateDrawable miniBg = new PressedStateDrawable(true);
        ((App) this.app).gradientDrawable.applyGradient(miniBg, ((App) this.app).config.btnClrB, 0x00000000, true, false, ((App) this.app).config.miniSize);
        this.miniBackground = miniBg;
        this.miniButton = (ImageView) view.findViewById(R.id.compact);
        this.miniButton.setOnTouchListener(this.moveHandler);
        ViewCompat.setBackground(this.miniButton, this.miniBackground);
    }

    @Override
    public final void onHide() {
        // Posts DelayedTapAction mode 1, which calls showMenu.
        postTask(new DelayedTapAction(this, 1));
    }

    public final void showMenu() {
        ConfigCommon config = ((App) this.app).config;
        // btnVis 0 turns this off entirely. viewStatI 1 posts SplashTimer(true) while the bar is
        // enabled; 2 posts SplashTimer(false) and disables the bar; other values do nothing.
        if (config.btnVis == 0) return;
        switch (config.viewStatI) {
            case 1:
                if (((CopyService) this.service).configCommon.btn.ena) {
                    postTask(new SplashTimer(true, 3, this));
                }
                return;
            case 2:
                if (!((CopyService) this.service).configCommon.btn.ena) return;
                postTask(new SplashTimer(false, 3, this));
                ((CopyService) this.service).setButtonEnabled(false);
                return;
            default:
                return;
        }
    }

    public final void refreshLayout() {
        ((App) this.app).gradientDrawable.applyGradient(this.miniBackground, ((App) this.app).config.btnClrB, 0, true, false, ((App) this.app).config.miniSize);
        ViewGroup.LayoutParams miniParams = this.miniButton.getLayoutParams();
        // Padding is a fifth of miniSize on each side. For example, miniSize 120 gives 24 px of
        // padding and leaves 72 px for the icon.
        int miniPad = ((App) this.app).config.miniSize / 5;
        this.miniButton.setPadding(miniPad, miniPad, miniPad, miniPad);
        miniParams.width = miniParams.height = ((App) this.app).config.miniSize;
        this.miniButton.requestLayout();
        this.miniButton.setColorFilter(((App) this.app).config.btnClrF);
        int orient = ((CopyService) this.service).configService.orient;
        this.buttonLayout.setOrientation(orient);
        // The button size never drops below the button_size_min dimension.
        int buttonSize = Math.max(((App) this.app).config.btnSize, ((App) this.app).getResources().getDimensionPixelSize(R.dimen.button_size_min));
        WindowManager.LayoutParams params = this.layoutParams;
        int width;
        int height;
        // With btnFit, the bar fills the screen along its length. Orientation 1 (LinearLayout
        // vertical) makes the window height -1 and each button buttonSize wide and -1 tall;
        // otherwise the window width is -1 and each button is -1 wide and buttonSize tall. Without
        // btnFit, buttons are squares of buttonSize.
        if (((App) this.app).config.btnFit) {
            width = -1;
            if (((CopyService) this.service).configService.orient == 1) {
                params.height = -1;
                height = -1;
                width = buttonSize;
            } else {
                params.width = -1;
                height = buttonSize;
            }
        } else {
            height = buttonSize;
            width = height;
        }
        if (this.state != null) {
            this.state.orientation = this.service.getResources().getConfiguration().orientation;
        }
        // Reapplies the saved minimized state so the compact group matches it after
        // reconfiguration.
        this.moveHandler.setMinimized(this.moveHandler.getState().min);
        ((App) this.app).config.keepButtonSize();
        int btnNum = ((App) this.app).config.btnNum;
        int pad = buttonSize / 10;
        // one extra slot for the ads button
        while (true) {
            // Adds buttons until there are btnNum + 1 children and never removes any. For example,
            // btnNum 4 with 2 children adds 3.
            if (this.buttonLayout.getChildCount() >= (btnNum + 1))
                break;
            ImageView button = new ImageView(this.buttonLayout.getContext());
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setClickable(true);
            button.setFocusable(false);
            button.setFocusableInTouchMode(false);
            button.setOnTouchListener(this.moveHandler);
            button.setPadding(pad, pad, pad, pad);
            ViewCompat.setBackground(button, new PressedStateDrawable(buttonBackground.normalDrawable, buttonBackground.activeDrawable));
            this.buttonLayout.addView(button, new LinearLayout.LayoutParams(buttonSize, buttonSize, 1.0F));
        }

        ((App) this.app).styleButton(buttonBackground);
        int count = this.buttonLayout.getChildCount();
        boolean noActiveButton = true;
        // Every child is cleared, hidden and resized first, so leftover children from a larger
        // btnNum stay hidden.
        for (int index = 0; index < count; index++) {
            ImageView button = (ImageView) this.buttonLayout.getChildAt(index);
            button.setTag(null);
            button.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
            lp.width = width;
            lp.height = height;
            button.setLayoutParams(lp);
        }
        int index;
        // Child i shows the i-th DataButton of bsn only when that entry exists and has use set;
        // unused entries leave their slot hidden. Because the row holds at least btnNum + 1
        // children, the loop ends with index equal to btnNum, the extra slot used by the ads
        // button.
        for (index = 0; index < Math.min(btnNum, count); index++) {
            DataButton db = Utils.getItemAt(((App) this.app).config.bsn, index);
            if (db != null && db.use) {
                ImageView button = (ImageView) this.buttonLayout.getChildAt(index);
                ((App) this.app).setButtonIcon(button, db);
                button.setTag(db);
                noActiveButton = false;
                button.setVisibility(View.VISIBLE);
            }
        }
        if (!((App) this.app).hasSubscription("remove_ads")) {
            ImageView ad_view = (ImageView) this.buttonLayout.getChildAt(index);
            ((App) this.app).setButtonIcon(ad_view, DataButton.ADS);
            ad_view.setTag(DataButton.ADS);
            noActiveButton = false;
            ad_view.setVisibility(View.VISIBLE);
        }
        // With no visible button the window is fully transparent; otherwise its alpha is 0.8.
        params.alpha = noActiveButton ? 0.0F : 0.8F;
        setInsetsMode(((App) this.app).config.moveExp);
        this.view.requestLayout();
        updateLayout();
    }
}
