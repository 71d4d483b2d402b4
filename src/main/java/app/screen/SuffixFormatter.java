/*
 * Seek-bar tab button with a 0–400 range that labels values with a fixed suffix; for example, 25
 * with "ms" shows "25 ms". Its refresh only vibrates.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import callbacks.TabButton;
import app.dialog.SeekBarDialog;
import elsaren.copyhistory.screen.MainActivity;

public final class SuffixFormatter extends TabButton
{
	public final String suffix;
	public final SettingsPage owner2;

	public SuffixFormatter(SettingsPage owner, MainActivity a, SeekBarDialog sbd, View a_, TextView t, String suffix)
	{
		super(a, sbd, a_, t, 0, 400);
		this.owner2 = owner;
		this.suffix = suffix;
		t.setText(titleOf(owner.app.serviceHub.readInt(a_)));
	}

	@Override
	public String titleOf(int value)
	{
		return value + " " + suffix;
	}

	@Override
	public void refresh()
	{
		owner2.app.vibrate();
	}
}
