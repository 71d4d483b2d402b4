/*
 * Lets the custom-button list be reordered by dragging up or down. Long-press drags and swipes are
 * turned off, so a drag starts only through an explicit startDrag call, such as the one in
 * DragTouchListener2. Each move step updates the activity's button list, tells the adapter, and
 * saves right away.
 */
package app.screen;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.screen.CustomButtonActivity;

/** ボタンドラッグ並びかえ。 */
public final class ButtonReorderCallback extends ItemTouchHelper.SimpleCallback
{
	public final CustomButtonActivity activity;

	public ButtonReorderCallback(CustomButtonActivity a)
	{
		super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		this.activity = a;
	}

	@Override
	public boolean isLongPressDragEnabled()
	{
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled()
	{
		return false;
	}

	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target)
	{
		final int fromPosition = viewHolder.getAbsoluteAdapterPosition();
		final int toPosition = target.getAbsoluteAdapterPosition();

		// Remove-then-insert shifts the items in between; for example, [A,B,C] moved from 0 to 1
		// becomes [B,A,C].
		final DataButton dataButton = (DataButton)activity.getButtons().remove(fromPosition);
		activity.getButtons().add(toPosition, dataButton);

		activity.listAdapter.notifyItemMoved(fromPosition, toPosition);
		activity.saveAndNotify();

		return true;
	}

	/**
	 * Left empty because swiping is disabled, so this is never needed.
	 */
	@Override
	public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
	{}
}
