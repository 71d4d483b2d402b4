/*
 * Drives drag reordering of the notification-bar list, allowing vertical drags only and no swipes.
 * Drags start only when something calls startDrag, as DragTouchListener does. Each move updates
 * the list, the adapter, the saved settings and the bar itself.
 */
package app.screen;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import elsaren.copyhistory.keep.NofBtn;
import elsaren.copyhistory.screen.CustomNofBarActivity;

public final class NofBarTouchCallback extends ItemTouchHelper.SimpleCallback
{
    public final CustomNofBarActivity activity;

    public NofBarTouchCallback( CustomNofBarActivity activity )
    {
        super( ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0 );
        this.activity = activity;
    }

    @Override
    public final boolean isLongPressDragEnabled()
    {
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    @Override
    public final boolean onMove( @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                           @NonNull RecyclerView.ViewHolder target )
    {
        int from = viewHolder.getAbsoluteAdapterPosition();
        int to = target.getAbsoluteAdapterPosition();

        final CustomNofBarActivity act=activity;
        // Removing and then inserting moves one entry. For [A, B, C] moving from 0 to 2, removal
        // gives [B, C] and insertion at 2 gives [B, C, A].
        act.getNofs().add( to, act.getNofs().remove( from ) );
        act.barAdapter.notifyItemMoved( from, to );

        // Saving and refreshing happen on each step of a drag, not once at its end.
        act.saveAndNotify();
        act.refreshBar();
        return true;
    }

    @Override
    public final void onSwiped( @NonNull RecyclerView.ViewHolder viewHolder, int direction )
    {
    }
}
