// Stand-in for the AdGeneration (ADG) SDK (not served here): only the members the app calls; loads nothing from a network.
package com.socdm.d.adgeneration.nativead;

public abstract class ADGNativeAdOnClickListener {
    public abstract void onClickAd();
}
