/*
 * Handles the two buttons of the data limit screen. One launches the reward screen with the
 * activity's reward provider; the other starts the subscription screen.
 */
package app.screen;

import android.view.View;

import elsaren.copyhistory.App;
import elsaren.copyhistory.ContactsProvider;
import elsaren.copyhistory.RewardCallback;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.RewardActivity;

public final class DataLimitClickListener implements View.OnClickListener {
    // 0 opens the reward screen, anything else the purchase flow
    public final int mode;
    public final DataLimitActivity activity;

    public DataLimitClickListener(DataLimitActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DataLimitActivity activity = this.activity;
        int switchMode = this.mode;

        switch (switchMode) {
            case 0: {
                ContactsProvider provider = activity.rewardListener;
                // The provider's context is cleared before launching, and RewardActivity receives
                // the provider's app and its holder as the callback.
                provider.context = null;
                RewardActivity.launch(provider.getApp(), (RewardCallback) provider.holder);
                return;
            }
            default: {
                JSubsActivity.startSubsScreen(activity);
                return;
            }
        }
    }
}
