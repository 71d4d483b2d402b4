/*
 * Banner ad item backed by an ADG view sized to a 320 by 50 dp slot. loadAd only checks that the
 * configured location id string is valid. onLoaded builds the ADG view, attaches a
 * BannerAdListener that reports results back to this item, sizes and centres it, and publishes it
 * as the item's view. tryShow, pause and resume start or stop that view when it exists, and
 * destroy stops it and clears the reference.
 */
package app.ads;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.socdm.d.adgeneration.ADG;


import elsaren.copyhistory.R;
import elsaren.global.ads.AdHost;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

public final class AgBannerAd extends AdItem {
    public ADG adView;

    public AgBannerAd(AdHost2 host, int idx) {
        super(host, idx);
    }

    @Override // elsaren.global.ads.AdItem
    public final boolean loadAd(ActivityBase act) {
        // Succeeds only when AdLoader.isValid accepts the GL_AD_AG_BANNER string; the ADG view
        // itself is built later, in onLoaded.
        return AdLoader.isValid(this.app.getString(R.string.GL_AD_AG_BANNER));
    }

    @Override // elsaren.global.ads.AdItem
    public final void onLoaded(ActivityBase act) {
        ADG adg = new ADG(act);
        this.adView = adg;
        adg.setLocationId(this.app.getString(R.string.GL_AD_AG_BANNER));
        this.adView.setAdFrameSize(ADG.AdFrameSize.SP);
        // The listener is what eventually calls onLoadResult and onClick on this item.
        this.adView.setAdListener(new BannerAdListener(this));
        View view = this.adView;
        AdHost host = this.owner;
        AppCompatActivity activity = host.activity;
        // Converts the slot to pixels with the activity's display metrics, truncated to int; at
        // density 2.0 the 320 x 50 dp slot becomes 640 x 100 px.
        int pxW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, activity.getResources().getDisplayMetrics());
        int pxH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, host.activity.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pxW, pxH);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        // Publishing adView as the base item's view makes it available to the host; tryShow
        // depends on adView having been set here.
        this.view = this.adView;
    }

    @Override // elsaren.global.ads.AdItem
    public final void destroy() {
        if (this.adView != null) {
            this.adView.stop();
            this.adView = null;
        }
    }

    @Override // elsaren.global.ads.AdItem
    public final int getHeightPx(ActivityBase act) {
        // Scales the SP frame height by the screen density and truncates, so a frame height of h
        // at density 2.5 gives (int)(2.5 * h) px.
        return (int) (ADG.AdFrameSize.SP.getHeight() * act.getResources().getDisplayMetrics().density);
    }

    @Override // elsaren.global.ads.AdItem
    public final JAdNet getNet() {
        return JAdNet.ag;
    }

    @Override // elsaren.global.ads.AdItem
    public final boolean tryShow(ActivityBase act) {
        ADG adg = this.adView;
        // Returns false when onLoaded has not run yet, or after destroy has cleared the view.
        if (adg == null) {
            return false;
        }
        adg.start();
        return true;
    }

    @Override // elsaren.global.ads.AdItem
    public final void pause() {
        ADG adg = this.adView;
        if (adg != null) {
            adg.stop();
        }
    }

    @Override // elsaren.global.ads.AdItem
    public final void resume() {
        ADG adg = this.adView;
        if (adg != null) {
            adg.start();
        }
    }
}
