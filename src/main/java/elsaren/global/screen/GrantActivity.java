/*
 * Started by a sibling app (BaseApplication.grantShareUris) when it could not take the
 * permission on this app's share provider: grants the share URIs to the sibling apps again and
 * finishes at once, showing no content.
 */
package elsaren.global.screen;

import android.os.Bundle;

import app.base.BaseApplication;

public class GrantActivity extends JActivity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).grantShareUris();
        finish();
    }
}
