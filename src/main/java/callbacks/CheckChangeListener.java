/*
 * Callback that receives a view together with its new toggled boolean value.
 */
package callbacks;

import android.view.View;

public interface CheckChangeListener{
	public void onViewToggled(View recv, boolean value);
}
