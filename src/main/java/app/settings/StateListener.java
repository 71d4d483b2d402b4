package app.settings;

import android.widget.CompoundButton;

/**
 * Told after a settings check box has changed and its value has been saved.
 */
public interface StateListener
{
	void onToggle(CompoundButton button);
}
