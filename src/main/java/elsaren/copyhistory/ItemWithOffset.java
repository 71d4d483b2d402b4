package elsaren.copyhistory;

import app.copyhistory.db.ClipItem;

public final class ItemWithOffset extends ClipItem {
	public int offsetX, offsetY;
}
