/*
 * SeekBar listener that runs onProgress on every progress change. When a touch drag ends it runs
 * onProgress again and then onStop; starting a drag does nothing.
 */
package app.screen;

import android.widget.SeekBar;

import elsaren.global.ads.UpdateAction;

/** スライダー */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener{
    public final UpdateAction onProgress;
    public final ChoiceCallback onStop;

    public SeekBarListener(UpdateAction onProgress, ChoiceCallback onStop){
        this.onProgress = onProgress;
        this.onStop = onStop;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        // This also runs for programmatic changes, because fromUser is ignored.
        onProgress.run();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar){}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar){
        onProgress.run();
        onStop.run();
    }
}
