// Stand-in for the AdGeneration (ADG) SDK (not served here): only the members the app calls; loads nothing from a network.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGInformationIconView extends View {
    public ADGInformationIconView(Context context) {
        super(context);
    }

    public static ADGInformationIconView create(Context context, ADGNativeAd nativeAd) {
        return new ADGInformationIconView(context);
    }
}
