/*
 * Handles dragging, tapping and long-pressing for one of two floating overlays. Mode 0 treats the
 * host as the button bar overlay and any other mode as the floating window view, and reads
 * settings, state and actions from that host. DragTouchListener calls the hooks in a fixed order:
 * on press onDragStart then onTouchDown, onDrag for each move, and on release onTouchUp, then
 * onDragFinished, then onTap and onTapFinished if the touch neither moved nor long-pressed. On
 * release, an expanded overlay whose centre left the screen snaps to the edges it crossed, is
 * minimized, and has the snapped spot stored in preferences. setMinimized switches the compact
 * group between the single compact view and all its other children.
 */
package app.floating;

import android.app.Service;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.keep.DataDragView;
import elsaren.copyhistory.keep.DataView;
import elsaren.copyhistory.service.CopyService;

import app.base.BaseApplication;
import app.model.ButtonFunction;
import app.prefs.AppPrefs;
import position.PositionStore;
import overlay.OverlayState;
import overlay.OverlayWindow;

public final class ButtonDragController extends DragTouchListener {
    /**
     * owner and overlay hold the same host; owner is cast to a concrete type per mode, while
     * overlay is used as a plain window.
     */
    public final FloatingOverlay owner;
    public final FloatingOverlay overlay;
    public final int mode;
    /**
     * Is true only when onDragStart itself turned bit 0x200 on, so that onTouchUp clears the bit
     * again only in that case.
     */
    public boolean flagsSaved = false;

    public ButtonDragController(FloatingOverlay host, int mode) {
        super(host);
        this.mode = mode;
        this.owner = host;
        this.overlay = host;
    }

    @Override
    public final boolean isMoveEnabled() {
        // Mode 0 reads btnMove, any other mode reads winMove. When this returns false,
        // DragTouchListener still tracks the touch but never calls onDrag.
        switch (this.mode) {
            case 0:
                return ((App) ((ButtonOverlay) this.owner).app).config.btnMove;
            default:
                return ((App) ((FloatWindowView) this.owner).app).config.winMove;
        }
    }

    @Override
    public final void onDragStart() {
        OverlayState state = this.overlay.state;
        WindowManager.LayoutParams params = this.overlay.layoutParams;
        // Records the position the overlay had before this drag in the shared state, when a state
        // exists.
        if (state != null) {
            state.lastX = params.x;
            state.lastY = params.y;
        }
        // Remembers whether bit 0x200 was off, then forces it on for the length of the drag and
        // pushes the params to the window.
        this.flagsSaved = ((params.flags & 0x200) == 0);
        params.flags |= 512;
        this.overlay.updateLayout();
    }

    @Override
    public final void onDrag(float dx, float dy) {
        WindowManager.LayoutParams params = this.overlay.layoutParams;
        // An axis sized -1 (MATCH_PARENT) fills the screen along that axis, so its coordinate
        // stays put. dx and dy are already-summed raw pixel deltas and are truncated to int here.
        if (params.width != -1) params.x = ((int) (params.x + dx));
        if (params.height != -1) params.y = ((int) (params.y + dy));
        this.overlay.updateLayout();
    }

    @Override
    public void onTouchReset() {
        // In mode 0, ending or aborting a touch cancels any pending run of delayedTap, which stops
        // a held button from repeating.
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay buttonOverlay = (ButtonOverlay) this.owner;
                    buttonOverlay.app.mainHandler.removeCallbacks(buttonOverlay.delayedTap);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onTouchDown(View view) {
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay buttonOverlay = (ButtonOverlay) this.owner;
                    // Cancels a pending repeat, then remembers the touched button's DataButton
                    // from its tag. Later long-press and tap handling read it.
                    buttonOverlay.app.mainHandler.removeCallbacks(buttonOverlay.delayedTap);
                    buttonOverlay.selectedButton = ((DataButton) view.getTag());
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final boolean canLongPress(View view) {
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay buttonOverlay = (ButtonOverlay) this.owner;
                    BaseApplication app = buttonOverlay.app;
                    Service service = buttonOverlay.service;
                    // On the compact view, btnComLng 1 posts MenuAction mode 0 and 2 posts mode 1.
                    // Any other value returns false, so the press is not treated as a long press.
                    // Returning true makes MoveGestureListener set longPressed, which stops
                    // dragging and suppresses the tap on release.
                    if (view != null && view.getId() == R.id.compact) {
                        int btnComLng = ((App) app).config.btnComLng;
                        if (btnComLng == 1) {
                            ((CopyService) service).postUi(new MenuAction(this, 0));
                            return true;
                        }
                        if (btnComLng == 2) {
                            ((CopyService) service).postUi(new MenuAction(this, 1));
                            return true;
                        }
                    } else {
                        DataButton selected = buttonOverlay.selectedButton;
                        if (selected != null) {
                            ButtonFunction function = ButtonFunction.fromCode(selected.lng);
                            // When the button has no long-press function, tap functions with
                            // ordinals 5 to 12 start the repeat. Posting delayedTap runs it once,
                            // and it then reposts itself.
                            if (ButtonFunction.NONE.equals(function)) {
                                // these tap functions repeat while the button is held
                                switch (ButtonFunction.fromCode(buttonOverlay.selectedButton.tap).ordinal()) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                        ((App) app).vibrate();
                                        ((CopyService) service).postUi(buttonOverlay.delayedTap);
                                        return true;
                                    default:
                                        break;
                                }
                            } else if (((CopyService) service).launchSearch(function, 2)) {
                                ((App) app).vibrate();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            default:
                // The window follows the same compact-view rule, using winComLng and ExitAction
                // instead.
                if (view != null && view.getId() == R.id.compact) {
                    FloatWindowView window = (FloatWindowView) this.owner;
                    Service service = window.service;
                    int winComLng = ((App) window.app).config.winComLng;
                    if (winComLng == 1) {
                        ((CopyService) service).postUi(new ExitAction(this, 0));
                        return true;
                    }
                    if (winComLng == 2) {
                        ((CopyService) service).postUi(new ExitAction(this, 1));
                        return true;
                    }
                }
                return false;
        }
    }

    @Override
    public void onTapFinished() {
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay buttonOverlay = (ButtonOverlay) this.owner;
                    DataButton selected = buttonOverlay.selectedButton;
                    // On a plain tap, launches the selected button's tap function and vibrates
                    // whatever the launch returns. With no selected button nothing happens.
                    if (selected != null) {
                        ((CopyService) buttonOverlay.service).launchSearch(ButtonFunction.fromCode(selected.tap), 2);
                        ((App) buttonOverlay.app).vibrate();
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onDragFinished() {
        switch (this.mode) {
            case 0:
                {
                    ButtonOverlay buttonOverlay = (ButtonOverlay) this.owner;
                    // Mode 0 cancels a pending repeat at drag end; any other mode requests a
                    // layout of the window view.
                    buttonOverlay.app.mainHandler.removeCallbacks(buttonOverlay.delayedTap);
                    return;
                }
            default:
                ((FloatWindowView) this.owner).view.requestLayout();
                return;
        }
    }

    @Override
    public final void onTap(View view) {
        // Only the compact view reacts. Tapping it expands the overlay, then refreshes the buttons
        // and pushes the layout.
        if (view.getId() != R.id.compact) return;
        setMinimized(false);
        OverlayWindow window = this.overlay;
        ((CopyService) window.service).updateButtons();
        window.updateLayout();
    }

    @Override
    public final void onTouchUp(MotionEvent event) {
        OverlayWindow window = this.overlay;
        Service service = window.service;
        View view = window.view;
        WindowManager.LayoutParams params = window.layoutParams;
        // Clears bit 0x200 only if onDragStart was the one that set it.
        if (this.flagsSaved) params.flags &= ~0x200;
        // A minimized overlay never snaps; it only saves its new position if it moved.
        if (getState().min) {
            if (window.isMoved()) {
                OverlayState state = window.state;
                if (state != null) {
                    state.lastX = params.x;
                    state.lastY = params.y;
                }
                window.savePosition();
            }
        } else {
            int halfWidth = view.getWidth() / 2;
            int halfHeight = view.getHeight() / 2;
            // edge bits: 1 left, 2 right, 4 top, 8 bottom
            int edges = 2;
            int centerX = params.x + halfWidth;
            int y = 0;
            if (centerX < 0) {
                edges = 1;
            } else if (centerX <= getDisplayMetrics().widthPixels) {
                edges = 0;
            }
            int centerY = params.y + halfHeight;
            if (centerY < 0) {
                edges |= 4;
            } else if (centerY > getDisplayMetrics().heightPixels) {
                edges |= 8;
            }
            // When the centre is still on screen, the overlay stays where it is and its position
            // is saved if it moved.
            if (edges == 0) {
                if (window.isMoved()) {
                    OverlayState state = window.state;
                    if (state != null) {
                        state.lastX = params.x;
                        state.lastY = params.y;
                    }
                    window.savePosition();
                }
            } else {
                int miniSize = ((App) window.app).config.miniSize;
                // The snapped x starts centred on the finger, then an edge bit overrides it. y
                // keeps the current y, stays 0 for the top bit, or becomes the screen height minus
                // miniSize for the bottom bit. For example, with miniSize 120 and a release at raw
                // x 500 past the top edge, x is 440 and y is 0.
                int x = (int) event.getRawX() - miniSize / 2;
                int currentY = params.y;
                if ((edges & 1) != 0) x = 0;
                if ((edges & 2) != 0) x = getDisplayMetrics().widthPixels - miniSize;
                if ((edges & 4) == 0) y = currentY;
                if ((edges & 8) != 0) y = getDisplayMetrics().heightPixels - miniSize;
                // The state keeps the pre-snap params as the last position, not the snapped spot.
                OverlayState state = window.state;
                if (state != null) {
                    state.lastX = params.x;
                    state.lastY = params.y;
                }
                // Once settled, the position settings may adjust the snapped spot. A null state
                // gives a packed value of 0, which means x 0 and y 0; a packed value of (5L << 32)
                // | 20 gives x 20 and y 5.
                if (window.isSettled()) {
                    OverlayState current = window.state;
                    long packed;
                    if (current == null) {
                        packed = 0L;
                    } else {
                        packed = current.settings.computePosition(x, y, miniSize, miniSize, window);
                    }
                    // x in the low half, y in the high half
                    x = (int) packed;
                    y = (int) (packed >> 32);
                }
                // Stores the snapped spot under a key built from the last rotation, the minimized
                // state key and the store's suffix. Nothing is stored if the state or its prefs
                // are null.
                OverlayState saved = window.state;
                if (saved != null) {
                    PositionStore store = saved.positioner;
                    String key = getStateKey(true);
                    AppPrefs prefs = store.store;
                    if (prefs != null) {
                        String suffix = store.pack;
                        prefs.put(PositionStore.key(store.overlayState.lastRotation, key, suffix), PositionStore.pack(x, y));
                    }
                }
                // Minimizes the overlay, refreshes the buttons, then posts the service's refresh
                // runnable.
                setMinimized(true);
                ((CopyService) service).updateButtons();
                CopyService copyService = (CopyService) service;
                copyService.postUi(copyService.refreshRunnable);
            }
        }
        // Every path ends by pushing the params, including any cleared flag bit, to the window.
        window.updateLayout();
    }

    /**
     * Sets the shared min flag and reloads the position. It then shows only the compact child when
     * minimized, or every child except the compact one when expanded.
     */
    public final void setMinimized(boolean minimized) {
        getState().min = minimized;
        this.overlay.loadPosition();
        ViewGroup gp = (ViewGroup) this.overlay.view.findViewById(R.id.compact_group);
        View child;
        int i;
        if (minimized) {
            i = 0;
            while (i < gp.getChildCount()) {
                child = gp.getChildAt(i);
                child.setVisibility((child.getId() == R.id.compact) ? View.VISIBLE : View.GONE);
                i++;
            }
        } else {
            i = 0;
            while (i < gp.getChildCount()) {
                child = gp.getChildAt(i);
                child.setVisibility((child.getId() != R.id.compact) ? View.VISIBLE : View.GONE);
                i++;
            }
        }
    }

    /**
     * Mode 0 reads the btn entry of configCommon, any other mode the win entry. getDragView picks
     * from configService the same way.
     */
    public final DataView getState() {
        switch (this.mode) {
            case 0:
                return ((CopyService) ((ButtonOverlay) this.owner).service).configCommon.btn;
            default:
                return ((CopyService) ((FloatWindowView) this.owner).service).configCommon.win;
        }
    }

    public final DataDragView getDragView() {
        switch (mode) {
            case 0:
                return ((CopyService) ((ButtonOverlay) owner).service).configService.btn;
            default:
                return ((CopyService) ((FloatWindowView) owner).service).configService.win;
        }
    }

    /**
     * Returns one of four fixed keys chosen by mode and minimized flag. onTouchUp stores the
     * snapped spot under the minimized key, and DragViewCallback reports the current key as its
     * display mode.
     */
    public final String getStateKey(boolean minimized) {
        switch (this.mode) {
            case 0:
                if (minimized) return "VOBC";
                return "VOBB";
            default:
                if (minimized) return "VOWC";
                return "VOWB";
        }
    }
}
