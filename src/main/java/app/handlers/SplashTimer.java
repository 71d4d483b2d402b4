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
import overlay.OverlayWindowImpl;

public final class SplashTimer extends SafeRunnable
{
    public final int kind;
    public final Object target;
    public boolean pending;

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
                final long t = 3000L - (now - activity.startTime);
                if(t <= 0L) // 開始から3000ミリ秒経過したら次へ進む
                {
                    if(this.pending)
                    {
                        this.pending = false;
                        boolean skip = false;
                        if(!activity.adLoaded)
                        {
                            final AdCoordinator store = activity.app.primaryStore;
                            final BaseApplication owner = (BaseApplication)store.app;
                            final int type = store.adType();
                            skip = !owner.adChecker.isAvailable(type == 1 ? "inter" : type == 2 ? "rewardedVideo" : "");
                        }
                        if(skip)
                        {
                            activity.launchNext();
                        }
                        else
                        {
                            ((App)activity.app).prefs.alcool = 0L;
                            final AdCoordinator store = activity.app.primaryStore;
                            final DelayedAction next = new DelayedAction(this, 0);
                            final BaseApplication owner = (BaseApplication)store.app;
                            final String params = store.adParams();
                            final int type = store.adType();
                            if(type == 0)
                            {
                                next.run();
                            }
                            else
                            {
                                final AdCompletionCallback callback = new AdCompletionCallback(next, owner, activity);
                                callback.timeoutMs = AdCoordinator.getLong(params, 1, 8L) * 1000L;
                                if(type == 2) RewardActivity.start(owner, callback);
                                if(type == 1) InterAdActivity.start(owner, callback);
                            }
                        }
                        ((App)activity.app).prefs.alcool = System.currentTimeMillis();
                    }
                }
                else
                    activity.app.mainHandler.postDelayed(this, t);
            }
            break;
            case 1:
            {
                OverlayWindow self = (OverlayWindowImpl)this.target;
                {
                    if (this.pending) self.attach();
                    else self.detach();
                }
            }
            break;
            case 2:
            {
                CopyService self = (CopyService)this.target;
                self.ui.refresh(this.pending);
            }
            break;
            case 3:
            {
                ButtonOverlay self = (ButtonOverlay)this.target;
                self.moveHandler.setActive(this.pending);

                ((CopyService)self.service).updateViews();
                self.relayout();
            }
            break;
            default:
            {
                FloatWindowView self = (FloatWindowView)this.target;
                boolean pending = this.pending;
                self.dragger.setActive(pending);

                ((CopyService)self.service).updateViews();
                self.root.requestLayout();
                {
                    self.relayout();
                }
            }
        }
    }
}
