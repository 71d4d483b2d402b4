// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
// render gives a plain placeholder view of the type's height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NativeBannerAdView {
    public enum Type {
        HEIGHT_50(50);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    private NativeBannerAdView() {
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        TextView v = new TextView(context);
        v.setText("Ad");
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.LTGRAY);
        v.setTextColor(Color.DKGRAY);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.getHeight() * context.getResources().getDisplayMetrics().density)));
        return v;
    }
}
