package elsaren.copyhistory;

import app.copyhistory.db.HistoryItem;

public final class ItemWithOffset extends HistoryItem {
	public int offsetX, offsetY;
}
