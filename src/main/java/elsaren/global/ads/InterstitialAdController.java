/*
 * Matches loaded native ads to display slots waiting for them. start resets index, walks the ads
 * with advance, and arms an 8-second timeout. While any slot waits, advance skips ads that are
 * loadable now or failed and triggers loading on the rest. It ends in scheduleReload(false) when
 * the list runs out, or scheduleReload(true) when nothing waits; scheduleReload, also run by the
 * timeout, shows the screen's list (onInitViews). bindAd records each binder and
 * hands it to the oldest waiting slot. Both lists are only touched inside blocks synchronized on
 * the list itself.
 */
package elsaren.global.ads;

import java.util.ArrayList;

import app.base.Utils;
import app.dialog.MultiCallback;
import app.handlers.InfoHolder;
import elsaren.copyhistory.App;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.GLInfoActivity;

/**
 * ネイティブ広告を順にロードし、待っている表示枠に割り当てる。
 */
public final class InterstitialAdController extends AdHost2
{
    /** 広告インデックス */
    public int index;

    /** 広告を待っている表示枠 */
    public final ArrayList waiting = new ArrayList();

    /** 割り当て済みの広告 */
    public final ArrayList<AdBinder> listeners = new ArrayList<>();

    @Override
    public final boolean hasBannerArea()
    {
        return activity instanceof GLInfoActivity;
    }

    @Override
    public final void notifyDestroyed()
    {
        // Binders are destroyed and the list cleared under one lock, so no binder is destroyed
        // twice.
        synchronized(listeners)
        {
            for(AdBinder binder : listeners) binder.onDestroy();
            listeners.clear();
        }
    }

    @Override
    public final void load(AdUnit item, boolean restart)
    {
    }

    @Override
    public final void loadBanner() { app.adManager.fillAds(JAdFormat.nat.mask(), new MultiCallback(this, 8)); }

    public final AdRunnable timeoutTask = new AdRunnable(this, 0);

    @Override
    public final void refreshAds()
    {
        app.mainHandler.post(new AdRunnable(this, 1));
    }

    @Override
    public final void onPause()
    {
        synchronized(listeners)
        {
            for(AdBinder binder : listeners)
            {
                // 個別の一時停止処理はない
            }
        }
    }

    @Override
    public final void onResume()
    {
        synchronized(listeners)
        {
            for(AdBinder binder : listeners)
            {
                // 個別の再開処理はない
            }
        }
    }

    /** 読み込めた広告を待っている表示枠に渡す */
    @Override
    public final void bindAd(AdItem item, final AdBinder ub)
    {
        synchronized(listeners)
        {
            listeners.add(ub);
        }
        InfoHolder ih = null;
        // A binder goes to a slot only when its ad is not loadable now. Otherwise it is just
        // recorded.
        if(!ub.ad.canLoadNow())
        {
            synchronized(waiting)
            {
                // Slots are served first in, first out.
                if(!waiting.isEmpty()) ih = (InfoHolder)waiting.remove(0);
            }
            if(ih == null) return;
            // Passing this as the first argument makes it the third field, which case 0 uses to
            // report onAdShown.
            app.mainHandler.post(new UpdateAction(this, ih, ub, 0));
        }
    }

    public final boolean hasWaiting()
    {
        boolean b;
        synchronized(waiting) {
            b = waiting.size() > 0;
        }
        return b;
    }

    public final synchronized void start()
    {
        // With the remove_ads flag set, start returns before any state changes.
        if(((App)app).hasSubscription("remove_ads")) return;

        canReload = true;
        index = 0;
        advance();
        // Removing before posting keeps only one timeout pending when start is called again.
        app.mainHandler.removeCallbacks(timeoutTask);
        app.mainHandler.postDelayed(timeoutTask, 8_000L);
    }

    public final synchronized void advance()
    {
        boolean more = hasWaiting();
        if(more)
        {
            AdUnit bi = (AdItem)Utils.getItemAt(ads, index);
            if(bi != null)
            {
                // Skipping recurses with the next index, so depth is bounded by the number of ads.
                if(bi.canLoadNow())
                {
                    ++index;
                    advance();
                }
                else
                {
                    bi.verifyAndPrepare(activity);
                    if(bi.loadFailed) { ++index; advance(); }
                    else if(!bi.loading) bi.retryShow();
                }
            }
            else
            {
                // The list is exhausted, so the timeout is cancelled and a non-forced reload
                // scheduled.
                app.mainHandler.removeCallbacks(timeoutTask);
                scheduleReload(false);
            }
        }
        else
        {
            // No slot is waiting, so the timeout is cancelled and a forced reload scheduled.
            app.mainHandler.removeCallbacks(timeoutTask);
            scheduleReload(true);
        }
    }

    public InterstitialAdController(ActivityBase activity)
    {
        super(activity);
    }
}
