// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
// A plain frame that the native-banner container in the layouts is.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
