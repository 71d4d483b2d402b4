/*
 * Shows the trial screen, whose watch-reward button is handled by DialogClickListener with index
 * 5.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.widget.Button;

import app.handlers.DialogClickListener;

import elsaren.copyhistory.R;

public class TrialActivity extends ActivityBase {

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_trial;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DialogClickListener adClickListener = new DialogClickListener(this, 5);

        final Button btn;

        btn = this.findViewById(R.id.watch_reward);
        btn.setOnClickListener(adClickListener);
    }

}
