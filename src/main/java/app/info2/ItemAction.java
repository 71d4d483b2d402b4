/*
 * Base for an action tagged with a kind and a code. Its onShow and onSelect hooks are empty and
 * may be overridden.
 */
package app.info2;

import app.copyhistory.db.HistoryItem;

public abstract class ItemAction
{
	public final int kind;
	public final int code;

	public ItemAction(int kind, int code)
	{
		this.kind = kind;
		this.code = code;
	}

	public void onShow(){}

	public void onSelect(HistoryItem m){}
}
