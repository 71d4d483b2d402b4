/*
 * Relays ADG native ad clicks to the owning AgNativeAdLoader's onClick; NativeAdHolder attaches it
 * to the bound ad view.
 */
package app.ads;

import com.socdm.d.adgeneration.nativead.ADGNativeAdOnClickListener;

public final class NativeAdClickListener extends ADGNativeAdOnClickListener {
    public final AgNativeAdLoader owner;

    public NativeAdClickListener(AgNativeAdLoader adHolder) {
        this.owner = adHolder;
    }

    @Override // com.socdm.d.adgeneration.nativead.ADGNativeAdOnClickListener
    public final void onClickAd() {
        this.owner.onClick();
    }
}
