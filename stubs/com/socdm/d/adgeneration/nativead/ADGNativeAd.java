// Stand-in for the AdGeneration (ADG) SDK (not served here): only the members the app calls; loads nothing from a network.
// Never handed to the app here (native requests get no fill); it has the members the app reads.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGNativeAd {
    public static class Title {
        public String getText() {
            return "";
        }
    }

    public static class Data {
        public String getValue() {
            return "";
        }
    }

    public static class Image {
        public String getUrl() {
            return "";
        }
    }

    public Title getTitle() {
        return null;
    }

    public Data getDesc() {
        return null;
    }

    public Image getIconImage() {
        return null;
    }

    public void setClickEvent(Context context, View view, ADGNativeAdOnClickListener listener) {
    }
}
