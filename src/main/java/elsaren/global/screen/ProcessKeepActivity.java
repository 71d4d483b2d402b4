/*
 * Finishes as soon as it is created, showing no content.
 */
package elsaren.global.screen;

import android.os.Bundle;

public class ProcessKeepActivity extends JActivity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
