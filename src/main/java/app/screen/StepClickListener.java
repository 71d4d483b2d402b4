/*
 * Button handler that moves a seek bar by one, up when step is 0 and down for any other value, and
 * then runs the change callback and the done callback.
 */
package app.screen;

import android.view.View;

import elsaren.global.ads.UpdateAction;
import elsaren.global.view.JSeekBar;

/** +-のボタン押したとき。stepが0なら+1、それ以外は-1 */
public final class StepClickListener implements View.OnClickListener{
    public final int step;
    public final JSeekBar bar;
    public final UpdateAction onChange;
    public final ChoiceCallback onDone;

    public StepClickListener(final JSeekBar _bar, final UpdateAction _onChange, final ChoiceCallback _onDone, int adj){
        step = adj;
        bar = _bar;
        onChange = _onChange;
        onDone = _onDone;
    }

    @Override
    public final void onClick(View view){
        switch(step){
            // For example, progress 5 becomes 6 with step 0 and 4 with step 1.
            case 0: bar.setProgress(bar.getProgress() + 1); break;
            default: bar.setProgress(bar.getProgress() - 1); break;
        }
        onChange.run();
        onDone.run();
    }
}
