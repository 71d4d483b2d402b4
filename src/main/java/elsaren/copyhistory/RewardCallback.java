/*
 * Ad listener for the data limit screen, reached through the ContactsProvider built for
 * DataLimitActivity. onResult advances a reward counter, raises the stored maximum save count by
 * 10, broadcasts action 4 to the copy service and keeps a message in owner.context. onReady and a
 * successful onResult show that message and call the activity's run if its animator is idle.
 */
package elsaren.copyhistory;

import android.widget.Toast;

import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.ads.AdListener2;

public final class RewardCallback extends AdListener2 {
    public final ContactsProvider owner;

    public RewardCallback(ContactsProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onReady() {
        ContactsProvider owner = this.owner;
        DataLimitActivity dataLimitActivity = (DataLimitActivity) owner.resolver;
        // Both callbacks stop without effect once the activity is gone.
        if (dataLimitActivity.isGone()) return;

        if (owner.context != null) {
            owner.getApp().showToast((String) owner.context, Toast.LENGTH_LONG);
        }

        if (!dataLimitActivity.animator.isRunning())
            dataLimitActivity.run();
    }

    @Override
    public final void onResult(boolean result) {
        ContactsProvider owner = this.owner;
        DataLimitActivity dataLimitActivity = (DataLimitActivity) owner.resolver;
        if (dataLimitActivity.isGone()) return;
        App app = owner.getApp();

        int before = app.readMaxLimit();

        final int inc = 10;
        app.config.loadRew();
        ConfigCommon kept = app.config;
        // rewCnt cycles 1, 2, 3 and then 1 again. Any value other than 1 or 2, including 0, starts
        // a new cycle and stamps msRewDate with the current time.
        switch (kept.rewCnt) {
            case 1:
                kept.rewCnt = 2;
                break;
            case 2:
                kept.rewCnt = 3;
                break;
            default:
                kept.rewCnt = 1;
                kept.msRewDate = System.currentTimeMillis();
        }
        app.config.saveRew();

        // The limit is raised even when result is false: with a before value of 50, 60 is stored
        // as encrypted text and after reads 60.
        app.config.saveMaxLimit(app.encryptText(String.valueOf(app.readMaxLimit() + inc)));
        int after = app.readMaxLimit();

        app.sendBroadcast(CopyService.createActionIntent(4));
        // The message is stored before the result check, so a later onReady can still show it when
        // result was false.
        owner.context = dataLimitActivity.getString(R.string.max_save_number_add)
                + ' ' + before + " -> " + after;
        if (!result) return;

        if (owner.context != null) {
            owner.getApp().showToast((String) owner.context, Toast.LENGTH_LONG);
        }

        if (!dataLimitActivity.animator.isRunning())
            dataLimitActivity.run();
    }
}
