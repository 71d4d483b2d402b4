/*
 * Displays the string carried in the "s" extra of each delivered intent in a single TextView.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import elsaren.copyhistory.R;

public class ReadTextActivity extends ActivityCommon {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_read_text;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv = (TextView) findViewById(R.id.tv);
    }

    @Override
    public final void onNewIntentExtra(final Intent intent) {
        final String src = intent.getStringExtra("s");
        // Removed once read, so a later pass over this Intent finds nothing; a missing extra sets
        // null, which shows empty text.
        intent.removeExtra("s");
        tv.setText(src);
    }

    public TextView tv;
}
