/*
 * Screen using the gl_activity_incancel layout whose onPrepare step calls the base class's
 * saveAndNotify.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.widget.TextView;

import elsaren.copyhistory.R;

public class InCancelActivity extends ActivityBase {

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_incancel;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final StringBuffer sb = new StringBuffer();

        final TextView tv = (TextView) findViewById(R.id.tv);
        tv.setText(sb);
    }

    @Override
    public final void onPrepare() {
        saveAndNotify();

    }

}
