/*
 * Handles two kinds of main-screen dialog results. accept takes a date pattern, builds the app's
 * date format from it, and refreshes the main tab's list. onViewToggled shows a "use / not use"
 * message for the toggled setting, refreshes tabRoot if there is one, and runs owner.onChange.
 */
package app.screen;

import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;

import app.base.AppIdUtils;
import callbacks.CheckChangeListener;
import callbacks.ItemFilter;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public final class DialogResultHandler implements ItemFilter, CheckChangeListener
{
	public final int action;
	public final SettingsPage owner;
	public final MainActivity activity;

	public DialogResultHandler(SettingsPage o, MainActivity ma, int id)
	{
		super();
		action = id;
		owner = o;
		activity = ma;
	}

	@Override
	public boolean accept(String item)
	{
		try
		{
			final App app = owner.app;
			final String lang = AppIdUtils.getLanguage(app);
			// Uses the chosen language's locale when one is set, otherwise app.locale; an invalid
			// pattern throws before the assignment, so the old dateFormat stays.
			app.dateFormatCustom = new SimpleDateFormat(item, AppIdUtils.isValidLocale(lang)? AppIdUtils.parseLocale(lang) : app.locale);
			activity.mainTab.invalidateAll();
			return true;
		}
		catch(Exception e)
		{
			// The failure is reported with the exception's message and signalled by returning
			// false.
			owner.app.showToast(e.getMessage(), 0);
		}
		return false;
	}

	@Override
	public void onViewToggled(View checkBox, boolean isChecked)
	{
		Context ctx;
		// The two branches differ only in the label: action 1 names paste_dialog, and any other
		// action names input_button.
		switch(action)
		{
			case 1:
				ctx = owner.context;
				owner.app.showToast(ctx.getString(isChecked? R.string.use : R.string.not_use) + " : " + ctx.getString(R.string.paste_dialog), 1);
				// tabRoot can be null, so it is refreshed only when present.
				if(activity.tabRoot != null)
					activity.tabRoot.refresh();
				owner.onChange.run();
				break;
			default:
				ctx = owner.context;
				owner.app.showToast(ctx.getString(isChecked? R.string.use : R.string.not_use) + " : " + ctx.getString(R.string.input_button), 1);
				if(activity.tabRoot != null)
					activity.tabRoot.refresh();
				owner.onChange.run();
				break;
		}
	}
}
