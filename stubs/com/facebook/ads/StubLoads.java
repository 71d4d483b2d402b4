// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
// Answers a load on the main thread, as the SDK does: loaded (a placeholder) or no fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class StubLoads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubLoads() {
    }

    static void answer(final Ad ad, final LoadConfig config, final boolean filled) {
        if (config == null || config.listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (filled) config.listener.onAdLoaded(ad);
                else config.listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
