/*
 * Opens with no animation, finishes right in onCreate, and sends a CopyService action broadcast
 * from onDestroy after the superclass teardown.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;

import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;

public class NotificationCloseActivitySvc extends ActivityNoSave {

    @Override
    public final int getLayoutId() {
        return R.layout.loading;
    }

    @Override
    public final void finish() {
        super.finish();
        // Transitions are disabled on both entry and exit so the brief loading screen is never
        // animated.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        sendBroadcast(CopyService.createActionIntent(12));
    }
}
