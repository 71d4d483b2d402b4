package dialog;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** A text input of the popup: attach hands the view's window insets to the given listener. */
public final class EditInput extends BaseInput
{
	public View value;

	public final void attach(View view, OnApplyWindowInsetsListener listener)
	{
		value = view;
		ViewCompat.setOnApplyWindowInsetsListener(view, listener);
	}
}
