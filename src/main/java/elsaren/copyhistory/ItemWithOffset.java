package elsaren.copyhistory;

import app.copyhistory.db.HistoryItem;

public final class ItemWithOffset extends HistoryItem {
	public int offsetX, offsetY;
	/** The draft holds an existing item (update), not a new one (insert). */
	public boolean editing;
}
