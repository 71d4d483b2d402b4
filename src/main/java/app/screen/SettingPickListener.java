/*
 * Opens the activity's shared single-choice dialog for one setting row. The row's title text
 * becomes the dialog title, and the given options become its items. selected, which starts from
 * the constructor's fontSize argument, is pre-checked. Picks are routed through an
 * ItemClickListener built with this listener and code 13.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import app.dialog.ItemClickListener;
import app.dialog.SingleChoiceDialog;
import elsaren.copyhistory.screen.ScreenTextSettingActivity;

/**
 * 設定. ダイアログ選択でのリスナー。
 */
public final class SettingPickListener implements View.OnClickListener
{
    public final TextView textView;
    public final String[] options;
    public final TextView valueView;
    public final View anchorView;
    public int selected;

    public final ScreenTextSettingActivity activity;

    public SettingPickListener(ScreenTextSettingActivity activity, int fontSize, TextView tv, String[] texts, TextView tv1, View tv2)
    {
        super();
        this.activity = activity;
        textView = tv;
        options = texts;
        valueView = tv1;
        anchorView = tv2;
        selected = fontSize;
    }

    @Override
    public void onClick(View v)
    {
        final SingleChoiceDialog dialog = activity.choiceDialog;
        final CharSequence title = textView.getText();
        final ItemClickListener listener = new ItemClickListener(this, 13);
        // Every dialog field is reassigned before show, because the same dialog object serves
        // other rows.
        dialog.title = title;
        dialog.items = options;
        dialog.checked = selected;
        dialog.itemListener = listener;
        dialog.show(activity);
    }
}
