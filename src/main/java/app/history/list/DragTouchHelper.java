/*
 * ItemTouchHelper subclass that only forwards its callback, such as DragCallback.
 */
package app.history.list;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragTouchHelper extends ItemTouchHelper {
    public DragTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
