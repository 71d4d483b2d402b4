/*
 * Native ad item for the ADG native location. loadAd only validates the location id, and each
 * tryShow builds and starts a fresh 320 by 50 ADG request. A NativeAdListener2 receives that
 * request's result and binds it back to this item. Every started ADG is also recorded as a kind 0
 * AdEntry in the host's tracked list.
 */
package app.ads;

import com.socdm.d.adgeneration.ADG;

import elsaren.copyhistory.R;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.JAdNet;
import elsaren.global.screen.ActivityBase;

public final class AgNativeAdLoader extends AdItem {
    public AgNativeAdLoader(AdHost2 host, int idx) {
        super(host, idx);
    }

    @Override // elsaren.global.ads.AdItem
    public final boolean loadAd(ActivityBase act) {
        return AdLoader.isValid(this.app.getString(R.string.GL_AD_AG_NATIVE));
    }

    @Override // elsaren.global.ads.AdItem
    public final void onLoaded(ActivityBase act) {
    }

    @Override // elsaren.global.ads.AdItem
    public final JAdNet getNet() {
        return JAdNet.ag;
    }

    @Override // elsaren.global.ads.AdItem
    public final boolean tryShow(ActivityBase act) {
        // A new ADG is built on every call; earlier ones are not reused, only kept in
        // host.tracked.
        ADG adg = new ADG(act);
        adg.setLocationId(this.app.getString(R.string.GL_AD_AG_NATIVE));
        adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(320, 50));
        adg.setUsePartsResponse(true);
        adg.setInformationIconViewDefault(false);
        NativeAdListener2 listener = new NativeAdListener2(this, adg, act);
        adg.setAdListener(listener);
        adg.start();
        AdHost2 host = (AdHost2) this.owner;
        AdEntry newEntry = new AdEntry(adg, 0);
        // The add happens under the list's own lock. The method returns true as soon as the
        // request starts, and the real outcome arrives later through the listener.
        synchronized (host.tracked) {
            host.tracked.add(newEntry);
            return true;
        }
    }
}
