// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
