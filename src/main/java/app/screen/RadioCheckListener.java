/*
 * Reloads the chooser's app list for the newly checked radio button id whenever the group's
 * selection changes.
 */
package app.screen;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener{
    public final ChoiceAppLoader host;

    public RadioCheckListener(ChoiceAppLoader host){
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, final int checkedId){
        host.activity.loadChoices(checkedId);
    }
}
