/*
 * Timed step keyed by kind, whose pending flag means different things. For the splash screen it
 * guards a single hand-off once at least 3000 ms have passed. For the overlays it is the value
 * applied: attach or detach, the back handling, or the minimized state.
 */
package app.handlers;

import elsaren.copyhistory.App;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.ads.AdCompletionCallback;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSplashActivity;
import elsaren.global.screen.RewardActivity;
import app.base.BaseApplication;
import app.core.AdCoordinator;
import app.floating.ButtonOverlay;
import app.floating.FloatWindowView;
import app.task.SafeRunnable;
import overlay.OverlayWindow;
import overlay.MoverOverlay;

public final class SplashTimer extends SafeRunnable
{
    public final int kind;
    public final Object target;
    public boolean pending;

    /**
     * Splash form: kind 0 with pending set, so the hand-off can happen exactly once.
     */
    public SplashTimer(final JSplashActivity target)
    {
        kind = 0;
        this.target = target;
        this.pending = true;
    }

    public SplashTimer(final boolean _pending, final int _kind, final Object _val)
    {
        kind = _kind;
        target = _val;
        this.pending = _pending;
    }

    @Override public void execute()
    {
        switch(kind)
        {
            case 0:
            {
                final long now = System.currentTimeMillis();
                final JSplashActivity activity = (JSplashActivity)this.target;
                // The remaining wait is 3000 minus the elapsed time; for example, a start 1200 ms
                // ago gives t = 1800, and the runnable reposts itself with that delay.
                final long t = 3000L - (now - activity.startTime);
                if(t <= 0L) // 開始から3000ミリ秒経過したら次へ進む
                {
                    if(this.pending)
                    {
                        // pending is cleared before any launch, so runs after the deadline do
                        // nothing further.
                        this.pending = false;
                        boolean skip = false;
                        // If no ad was loaded, the ad is skipped unless the holder reports one
                        // ready for the configured type: type 1 checks inter, type 2
                        // rewardedVideo, and any other type an empty key.
                        if(!activity.adLoaded)
                        {
                            final AdCoordinator store = activity.app.primaryStore;
                            final BaseApplication owner = (BaseApplication)store.store;
                            final int type = store.getAdType();
                            skip = !owner.contextHolder.isReady(type == 1 ? "inter" : type == 2 ? "rewardedVideo" : "");
                        }
                        if(skip)
                        {
                            activity.launchNext();
                        }
                        else
                        {
                            ((App)activity.app).config.alcool = 0L;
                            // alcool is zeroed just above and stamped with the current time after
                            // either branch has run.
                            final AdCoordinator store = activity.app.primaryStore;
                            // The continuation is a DelayedAction of kind 0 wrapping this timer,
                            // which calls launchNext on the activity; type 0 runs it at once, with
                            // no ad.
                            final DelayedAction next = new DelayedAction(this, 0);
                            final BaseApplication owner = (BaseApplication)store.store;
                            final String params = store.buildAdKey();
                            final int type = store.getAdType();
                            if(type == 0)
                            {
                                next.run();
                            }
                            else
                            {
                                final AdCompletionCallback callback = new AdCompletionCallback(next, owner, activity);
                                // The callback's timestamp is parsed from field 1 of the ad key,
                                // with 8L as the third argument, and then multiplied by 1000, so a
                                // value of 8 becomes 8000.
                                callback.timestamp = AdCoordinator.parseLongField(params, 1, 8L) * 1000L;
                                // Type 2 launches the rewarded ad screen and type 1 the
                                // interstitial screen, each given the same callback.
                                if(type == 2) RewardActivity.launch(owner, callback);
                                if(type == 1) InterAdActivity.launch(owner, callback);
                            }
                        }
                        ((App)activity.app).config.alcool = System.currentTimeMillis();
                    }
                }
                else
                    activity.app.mainHandler.postDelayed(this, t);
            }
            break;
            case 1:
            {
                OverlayWindow self = (MoverOverlay)this.target;
                {
                    // pending true attaches the overlay; false detaches it.
                    if (this.pending) self.attach();
                    else self.detach();
                }
            }
            break;
            case 2:
            {
                CopyService self = (CopyService)this.target;
                self.activeView.handleBack(this.pending);
            }
            break;
            case 3:
            {
                ButtonOverlay self = (ButtonOverlay)this.target;
                // pending is the minimized state; the buttons are refreshed through the service
                // before the layout is updated.
                self.moveHandler.setMinimized(this.pending);

                ((CopyService)self.service).updateButtons();
                self.updateLayout();
            }
            break;
            default:
            {
                FloatWindowView self = (FloatWindowView)this.target;
                boolean pending = this.pending;
                // Same steps as kind 3 but for the floating window, with a layout request on its
                // view before the update.
                self.dragger.setMinimized(pending);

                ((CopyService)self.service).updateButtons();
                self.view.requestLayout();
                {
                    self.updateLayout();
                }
            }
        }
    }
}
