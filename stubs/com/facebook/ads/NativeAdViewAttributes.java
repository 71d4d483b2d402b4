// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
package com.facebook.ads;

import android.content.Context;

public class NativeAdViewAttributes {
    public NativeAdViewAttributes(Context context) {
    }
}
