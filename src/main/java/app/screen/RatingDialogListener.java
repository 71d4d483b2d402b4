/*
 * Listener for MainActivity's state dialog. It reacts to state changes by dismissing the rate and
 * menu dialogs, tinting the on and off buttons and, in one state, deciding whether to ask for a
 * rating. It also forwards refresh calls to the activity's refreshRunnable. The rating ask needs a
 * first resume outside Main2Activity, no rating yet, enough time since msRate and enough use, with
 * both thresholds read from remote config.
 */
package app.screen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.view.ViewCompat;

import app.model.AttrUtils;
import app.base.AppEntries;
import app.base.AppEntry;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.StateListener;
import app.dialog.StateDialog;
import app.dialog2.BaseDialogFragment;
import app.listener.RefreshListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.screen.Main2Activity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.keep.ConfigBase;

/** リスナー */
public final class RatingDialogListener implements StateListener, RefreshListener{
    public final MainActivity activity;

    public RatingDialogListener(MainActivity a){
        activity = a;
    }

    @Override
    public void onStateChanged(int idx, int val){
        final StateDialog vd = activity.stateDialog;
        final BaseDialogFragment menu = activity.pagerHelper;
        final BaseDialogFragment rate = activity.rateDialog;
        final BaseDialogFragment ask = activity.askDialog;
        // Nothing happens once the activity is gone, not even the state dialog refresh.
        if(activity.isGone())
            return;

        // idx passes through AttrUtils.decrement before the branch is chosen, and any result
        // outside 0 to 3 only refreshes the state dialog.
        switch(AttrUtils.decrement(idx)){
        case 0:
            // Stamping msRate restarts the wait that the rating check measures from.
            activity.app.config.msRate = System.currentTimeMillis();
            rate.dismiss();
            menu.dismiss();
            applyTint(R.attr.iroBtnAct0);
            break;
        case 1:
            applyTint(R.attr.iroBtnAct3);
            break;
        case 2:
            // A value of 1 also notifies the copy service and shows the state dialog.
            if(val == 1){
                activity.sendBroadcast(CopyService.createActionIntent(1));
                vd.show(activity.activity);
            }

            activity.app.config.glOpt = false;
            // The rating check runs at most once per activity instance, because firstResume is
            // cleared here; Main2Activity never checks.
            if(activity.firstResume && !(activity instanceof Main2Activity)){
                activity.firstResume = false;
                final BaseApplication application = (BaseApplication)activity.getApplication();
                final ConfigBase conf = ((App)application).config;
                // On the first check only the start time is recorded, so the ask can come no
                // earlier than a later activity instance.
                if(conf.msRate == 0L){
                    conf.msRate = System.currentTimeMillis();
                }
                else if(conf.rated == 0){
                    final long elapsed = System.currentTimeMillis() - conf.msRate;
                    final AppEntry entry = AppEntries.copyHistory;
                    final String showKey = "rate_show_ms_" + entry.code.name();
                    final AppServices settings = application.primaryLoader;
                    settings.initRemoteConfig();
                    final String showMs = settings.getRemoteString(showKey);
                    // This fallback wait in ms is used when the remote value is missing or not a
                    // number; for example, a remote value of 0 makes the time condition pass at
                    // once.
                    long wait = 2592000000L;
                    try{
                        wait = Long.parseLong(showMs);
                    }catch(Exception e){}
                    if(elapsed >= wait){
                        final long count = conf.useRate();
                        final String countKey = "rate_count_" + entry.code.name();
                        final AppServices settings2 = application.primaryLoader;
                        settings2.initRemoteConfig();
                        final String minCountStr = settings2.getRemoteString(countKey);
                        long minCount = 180L;
                        try{
                            minCount = Long.parseLong(minCountStr);
                        }catch(Exception e){}
                        // For example, with the default of 180, the ask shows only once useRate
                        // reaches 180.
                        if(count >= minCount)
                            ask.showSafely(activity, "lv3");
                    }
                }
            }
            rate.dismiss();
            menu.dismiss();
            // Bit 8 of the watch file's flags selects the second tint instead of the first.
            applyTint((FileUtils2.readFlags(activity.app.watchFile) & 8) != 0 ? R.attr.iroBtnAct2 : R.attr.iroBtnAct1);
            break;
        case 3:
            activity.app.config.msRate = System.currentTimeMillis();
            applyTint(R.attr.iroBtnAct4);
            rate.dismiss();
            menu.showDefault(activity);
            break;
        }

        vd.refresh();
    }

    @Override
    public void onRefresh(boolean b){
        activity.refreshRunnable.run();
    }

    /**
     * Resolves the theme attribute to a color and applies it as the background tint of both
     * buttons.
     */
    public void applyTint(int id){
        // ビジュアル適用
        final Context c = activity.activity;
        final Resources.Theme theme = c.getTheme();
        final TypedValue value = new TypedValue();
        theme.resolveAttribute(id, value, true);
        final ColorStateList csl = ColorStateList.valueOf(value.data);
        ViewCompat.setBackgroundTintList(activity.onButton, csl);
        ViewCompat.setBackgroundTintList(activity.offButton, csl);
        activity.onButton.refreshDrawableState();
        activity.offButton.refreshDrawableState();
    }
}
