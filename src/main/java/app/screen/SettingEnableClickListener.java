/*
 * Click handler on a settings screen. It turns a10CC on, sets the seek bar to 10, reloads the
 * check box from preferences, pushes an event to the data store, and then runs the three update
 * callbacks in order.
 */
package app.screen;

import android.view.View;
import android.widget.CompoundButton;

import elsaren.copyhistory.App;
import elsaren.copyhistory.screen.A10SettingActivity;
import elsaren.global.ads.UpdateAction;
import elsaren.global.view.JSeekBar;

public final class SettingEnableClickListener implements View.OnClickListener{
    public final A10SettingActivity activity;
    public final JSeekBar seekBar;
    public final CompoundButton checkBox;
    public final ChoiceCallback action1, action3;
    public final UpdateAction action2;

    public SettingEnableClickListener(final A10SettingActivity _activity,
                               final JSeekBar _seekBar,
                               final CompoundButton _checkBox,
                               final ChoiceCallback _action1, final UpdateAction _action2, final ChoiceCallback _action3){
        this.activity = _activity;
        this.seekBar = _seekBar;
        this.checkBox = _checkBox;
        this.action1 = _action1;
        this.action2 = _action2;
        this.action3 = _action3;
    }

    @Override
    public final void onClick(View v){
        final App app = activity.app;
        app.config.a10CC = true;
        seekBar.setValue(10);
        activity.reloadBooleanPref(checkBox);
        app.dataStore.applyEvent(app.makeFlag());

        // The callbacks run last, after the config, bar and check box have been updated.
        action1.run();
        action2.run();
        action3.run();
    }
}
