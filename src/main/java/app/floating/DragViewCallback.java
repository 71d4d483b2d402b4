/*
 * Lets OverlayState tasks read and reset ButtonOverlay positions through its drag controller, with
 * behaviour chosen by the kind fixed at construction. run writes -99999 to x for kind 5 and to y
 * for any other kind, for the current minimized state. displayMode returns the controller's state
 * key, and value returns a number per kind.
 */
package app.floating;

import common.IntSource;
import common.TaskRunner;
import elsaren.copyhistory.keep.DataDragView;
import position.ConfigSource;

public final class DragViewCallback implements TaskRunner, ConfigSource, IntSource {
    public final ButtonOverlay host;
    public final int kind;

    public DragViewCallback(ButtonOverlay host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 5:
                this.host.moveHandler.getDragView().putX(-99999, this.host.moveHandler.getState().min);
                return;
            default:
                this.host.moveHandler.getDragView().putY(-99999, this.host.moveHandler.getState().min);
                return;
        }
    }

    @Override
    public String displayMode() { return this.host.moveHandler.getStateKey(this.host.moveHandler.getState().min); }

    @Override
    public int value() {
        switch (this.kind) {
            case 1:
                // Kind 1 returns 0 when minimized and 50 when expanded; kind 2 always returns 20.
                return this.host.moveHandler.getState().min ? 0 : 50;
            case 2:
                {
                    boolean min = this.host.moveHandler.getState().min;
                    return 20;
                }
            // Kind 3 reads cx when minimized and x otherwise; kind 4 and any higher kind read cy
            // or y the same way.
            case 3:
                {
                    ButtonDragController handler = this.host.moveHandler;
                    boolean min = handler.getState().min;
                    DataDragView dragView = handler.getDragView();
                    return min ? dragView.cx : dragView.x;
                }
            default:
                {
                    ButtonDragController handler = this.host.moveHandler;
                    boolean min = handler.getState().min;
                    DataDragView dragView = handler.getDragView();
                    return min ? dragView.cy : dragView.y;
                }
        }
    }
}
