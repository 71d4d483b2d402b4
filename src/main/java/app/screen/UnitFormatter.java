/*
 * Seek-bar tab button whose value labels end in "sp" when unitMode is 0 and in "px" for every
 * other mode; for example, 12 shows as "12 sp" in mode 0.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import callbacks.TabButton;
import app.dialog.SeekBarDialog;
import elsaren.copyhistory.screen.MainActivity;

public final class UnitFormatter extends TabButton
{
	public final int unitMode;

	public UnitFormatter(MainActivity a, SeekBarDialog sbd, View a_, TextView t, int min, int max, int unitMode)
	{
		super(a, sbd, a_, t, min, max);
		this.unitMode = unitMode;
		t.setText(titleOf(a.app.serviceHub.readInt(a_)));
	}

	@Override
	public String titleOf(int value)
	{
		switch(unitMode)
		{
			case 1:
				return value + " px";
			case 0:
				return value + " sp";
			case 2:
				return value + " px";
		}
		return value + " px";
	}
}
