/*
 * Walks adapter items in one of two modes. Mode 0 goes backwards from the last item and yields
 * only selected ones. Any other mode yields at most the single item at dropPosition. iterator
 * returns this same object, so reset must run before each pass. hasNext does the advancing and
 * next only returns current, so every extra hasNext call skips ahead. Example for mode 0: with
 * three items where 0 and 2 are selected, it yields item 2 (position 2), then item 0 (position 0),
 * then stops.
 */
package app.history.list;

import java.util.Iterator;

import androidx.annotation.NonNull;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;

public final class ItemIterator implements Iterator, Iterable {
    public final BaseHistoryList adapter;
    public int index;
    public final int mode;
    public HistoryItem current;

    public ItemIterator(@NonNull BaseHistoryList adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    public final void reset() {
        switch (this.mode) {
            case 0: // SelectedIterator
                index = adapter.items.size() - 1;
                current = null;
                break;
            default: // DropPosIterator
                this.current = null;
                this.index = -1;
                break;
        }
    }

    public final int position() {
        switch (this.mode) {
            case 0: // SelectedIterator
                // hasNext post-decrements index, so adding 1 gives the index of current.
                return this.index + 1;
            default: // DropPosIterator
                return this.index;
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.mode) {
            case 0: { // SelectedIterator
                while (true) {
                    if (0 > this.index)
                        return false;
                    HistoryItem item;
                    this.current = item = Utils.getItemAt(this.adapter.items, this.index--);
                    if (null != item && item.selected)
                        return true;
                }
            }
            default: // DropPosIterator
                // The first call after reset loads the dropPosition item, and every later call
                // returns false.
                if (-1 == this.index) {
                    if (-1 != adapter.dropPosition) {
                        this.index = adapter.dropPosition;
                        this.current = Utils.getItemAt(adapter.items, this.index);
                    } else {
                        this.current = null;
                    }
                } else {
                    this.current = null;
                }
                return null != this.current;
        }
    }

    @NonNull
    @Override
    public final Iterator iterator() {
        return this;
    }

    @Override
    public final Object next() {
        switch (this.mode) {
            case 0: // SelectedIterator
                return this.current;
            default: // DropPosIterator
                return this.current;
        }
    }
}
