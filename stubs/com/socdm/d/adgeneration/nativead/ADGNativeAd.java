// Stand-in for the AdGeneration (ADG) SDK (not served here): only the members the app calls; loads nothing from a network.
// The placeholder a native (parts) request answers with: title and body read "Ad", no icon image.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGNativeAd {
    public static class Title {
        public String getText() {
            return "Ad";
        }
    }

    public static class Data {
        public String getValue() {
            return "Ad";
        }
    }

    public static class Image {
        public String getUrl() {
            return "";
        }
    }

    public Title getTitle() {
        return new Title();
    }

    public Data getDesc() {
        return new Data();
    }

    public Image getIconImage() {
        return null;
    }

    public void setClickEvent(Context context, View view, ADGNativeAdOnClickListener listener) {
    }
}
