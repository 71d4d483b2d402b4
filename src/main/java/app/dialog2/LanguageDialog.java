/*
 * Lists every code in AppIdUtils.LANGUAGE_CODES next to its name in its own language, in a dialog
 * built once. Each onCreateDialog call moves the list to the current language. Tapping a row goes
 * to ThemeItemClickListener, and the "Default" button goes to DialogClickHandler; both receive
 * this fragment and the activity.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.base.AppIdUtils;
import app.base.BaseApplication;
import app.dialog.ThemeItemClickListener;
import app.handlers.DialogClickHandler;

import java.util.Locale;

import elsaren.global.screen.ActivityBase;

public class LanguageDialog extends BaseDialogFragment {
    public AlertDialog dialog;
    public ListView listView;
    /**
     * Cached on the first build because later calls still need it to read the current language.
     */
    public BaseApplication application;

    public LanguageDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            final ActivityBase activity = (ActivityBase) getActivity();
            application = (BaseApplication) activity.getApplication();

            listView = new ListView(activity);
            final String[] actual = AppIdUtils.LANGUAGE_CODES;
            // Labels run parallel to LANGUAGE_CODES, so list position i always corresponds to code
            // i.
            final String[] lang = new String[actual.length];
            for (int i = 0; i < lang.length; ++i) {
                final Locale locale = AppIdUtils.parseLocale(actual[i]);
                // For example, if parseLocale maps "fr" to the French locale, the row reads "fr :
                // français".
                lang[i] = actual[i] + " : " + locale.getDisplayName(locale);
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                    activity, android.R.layout.simple_list_item_1, lang);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new ThemeItemClickListener(this, activity, 5));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton("Default", new DialogClickHandler(this, activity, 3));
            builder.setNegativeButton(android.R.string.cancel, null);

            dialog = builder.create();

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setView(listView);
        }

        // Read fresh on every call, so reopening reflects a language chosen since the last
        // showing.
        final String current = AppIdUtils.getLanguage(application);

        final String[] abc = AppIdUtils.LANGUAGE_CODES;
        // Stops at the first matching code. When nothing matches, the list keeps its previous
        // position.
        for (int i = 0; i < abc.length; ++i) {
            if (abc[i].equals(current)) {
                listView.setSelection(i);
                break;
            }
        }

        return dialog;
    }

    public LanguageDialog(int i) {}
}
