/*
 * Handles the buttons of the screen-text view; each instance carries one action code. Codes 0–2
 * open settings, copy the focused text, or remove the focused text view. Code 3 gathers the texts
 * of all TextView children and opens the text-list screen with them, and any other code closes the
 * activity.
 */
package app.screen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.ScreenTextActivity;
import elsaren.copyhistory.screen.ScreenTextListActivity;
import elsaren.copyhistory.screen.ScreenTextSettingActivity;

public final class TextScreenClickListener implements View.OnClickListener
{
	private static final int SETTING = 0;
	private static final int COPY = 1;
	private static final int REMOVE = 2;
	private static final int RECODE = 3;

	public final ScreenTextActivity activity;
	public final int action;

	public TextScreenClickListener(ScreenTextActivity a, int f)
	{
		super();
		action = f;
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		switch(action)
		{
			case SETTING:
				activity.startActivity(new Intent(Objects.requireNonNull(activity), ScreenTextSettingActivity.class));
				break;
			case COPY:
			{
				// Acts only when the focused view is a TextView; otherwise the click does nothing.
				final View focusedChild = activity.getCurrentFocus();
				if(focusedChild instanceof TextView)
					activity.copyIfAllowed(((TextView)focusedChild).getText());
				break;
			}
			case REMOVE:
			{
				final View focusedChild = activity.getCurrentFocus();
				if(focusedChild instanceof TextView)
					activity.l.removeView(focusedChild);
				break;
			}
			case RECODE:
			{
				final int n = activity.l.getChildCount();
				// The LinkedHashSet drops repeated texts but keeps the order in which they first
				// appear; for example, children "a","b","a" give ["a","b"].
				final Collection<String> list = new LinkedHashSet<>(n);
				for(int i = 0; i < n; i++)
				{
					final View v_ = activity.l.getChildAt(i);
					if(v_ instanceof TextView)
						list.add(String.valueOf(((TextView)v_).getText()));
				}
				final App app = activity.app;
				final Intent intent = new Intent(app, ScreenTextListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The unique texts are passed as a String array under the key "s".
				intent.putExtra("s", list.toArray(new String[0]));
				app.startActivitySafe(intent);
				break;
			}
			default:
				activity.finish();
				break;
		}
	}
}
