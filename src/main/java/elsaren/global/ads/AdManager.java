/*
 * Tries the ads for one format in order until one can be shown, and finishes the activity with a
 * toast when none can. ensureLoaded builds the list once through the app's loader and orders it.
 * onShow walks forward from index, skipping unusable ads by recursion. applyResult takes the
 * loader's pending result and may schedule dismissTask. ensureLoaded is expected to run before
 * onShow, because the exhausted-list path iterates ads directly.
 */
package elsaren.global.ads;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import app.common.Disposable;
import app.base.BaseApplication;
import app.base.Utils;
import app.dialog.MultiCallback;
import app.handlers.DelayedAction;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.IRAdActivity;

/**
 * 広告リストを順に試して表示する。
 */
public abstract class AdManager extends AdHost implements Disposable
{
    public AdManager(IRAdActivity activity)
    {
        super(activity);
    }

    public boolean reloadPending = true;

    // region 広告ロード

    /** 入手した広告リスト */
    public ArrayList<ShowableAd> ads;

    /** 現在試している広告の位置 */
    public int index;

    /** 状態を更新するタイマー */
    public final DelayedAction dismissTask = new DelayedAction(this, 1);

    /**
     * Intentionally empty here: ads come from ensureLoaded rather than per-unit loads.
     */
    @Override
    public final void load(AdUnit item, boolean retry)
    {
    }

    public abstract JAdFormat getFormat();

    public abstract ShowableAd createAd(JAdNet net);

    public final void ensureLoaded()
    {
        if(ads == null)
        {
            ads = new ArrayList<>();
            // The callback collects the ads for this format's mask into the new list before it is
            // ordered.
            app.adManager.fillAds(getFormat().mask(), new MultiCallback(this, 6));

            //ランダム化してから並べ替え
            Collections.shuffle(ads);
            Collections.sort(ads, new SortComparator(0));
        }
    }

    @Override
    public final void destroy()
    {
        if(ads != null)
            for(ShowableAd ad : ads) Utils.destroyQuietly(ad);
    }

    public AdListener2 pendingListener, resultListener, listener;

    public ShowableAd pending, current;
    public long loadedAt;
    public int lockCount;

    /** 保留されている結果を受け取り、必要なら遅延してリロードする */
    public final void applyResult(BaseApplication app)
    {
        AdLoader loader = app.adManager;
        AdListener2 result = loader.listener;
        // The pending result is cleared on the shared loader, so it is consumed once.
        loader.listener = null;
        pendingListener = result;
        resultListener = result;
        if(result != null)
        {
            listener = result;
            // The result's timestamp is used as a delay in milliseconds. For example, 5000 reloads
            // after five seconds, while 100 or less schedules nothing.
            long delay = result.timestamp;
            if(delay > 100L) this.app.mainHandler.postDelayed(dismissTask, delay);
        }
    }

    public final void onShow()
    {
        ActivityBase activity = this.activity;
        if(activity.isGone()) return;

        // A nonzero lockCount stops the walk without advancing index.
        if(lockCount != 0) return;

        ShowableAd ad = Utils.getItemAt(ads, index);

        // A null ad means index has passed the end of the list.
        if(ad == null)
        {
            //全て試し終えたら、表示できるものが残っていないか確認
            if(pending == null && current == null && lockCount == 0)
            {
                // This last pass accepts an ad that is neither loadable now nor failed, and that
                // agrees to show.
                for(ShowableAd unit : ads)
                {
                    if(!unit.canLoadNow() && !unit.loadFailed && unit.tryShow2(activity))
                    {
                        current = unit;
                        return;
                    }
                }
            }

            app.showLocalizedToast(R.string.faild_video_retry, Toast.LENGTH_SHORT);
            activity.finish();
            return;
        }

        // Each skip advances index and recurses, so recursion depth is bounded by the list size.
        if(ad.canLoadNow()) { ++index; onShow(); return; }

        if(ad.loadFailed) { ++index; onShow(); return; }

        ad.verifyAndPrepare(activity);

        if(ad.tryShow2(activity)) { current = ad; return; }

        // A still-loading ad is remembered as pending, and the walk stops to wait for it.
        if(ad.loading) { pending = ad; return; }

        if(ad.retryShow()) { pending = ad; return; }

        //どれも失敗したら次に移動
        ++index;
        onShow();
    }
    // endregion
}
