package app.screen;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener{
    public final ChoiceViews host;

    public RadioCheckListener(ChoiceViews host){
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, final int checkedId){
        host.activity.onTypeChecked(checkedId);
    }
}
