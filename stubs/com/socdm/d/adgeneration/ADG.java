// Stand-in for the AdGeneration (ADG) SDK (not served here): only the members the app calls; loads nothing from a network.
// start answers on the main thread: a banner frame shows a plain placeholder box and reports
// onReceiveAd; a parts (native) request answers onReceiveAd with a placeholder ADGNativeAd.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;

/**
 * Unlike the AdGeneration SDK, this stub ignores the location id and frame size and never reports
 * onFailedToReceiveAd: start always answers onReceiveAd once on the main thread, with a grey "Ad"
 * box for a banner or a placeholder native ad for a parts request.
 */
public class ADG extends FrameLayout {
    public enum AdFrameSize {
        SP(320, 50),
        FREE(0, 0);

        private int width;
        private int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private ADGListener listener;
    private boolean usePartsResponse;
    private boolean started;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(AdFrameSize size) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void setUsePartsResponse(boolean use) {
        usePartsResponse = use;
    }

    public void setInformationIconViewDefault(boolean show) {
    }

    public View getNativeMediationView(View adView) {
        return adView;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) return;
                if (usePartsResponse) {
                    listener.onReceiveAd(new ADGNativeAd());
                } else {
                    if (getChildCount() == 0) {
                        TextView v = new TextView(getContext());
                        v.setText("Ad");
                        v.setGravity(Gravity.CENTER);
                        v.setBackgroundColor(Color.LTGRAY);
                        v.setTextColor(Color.DKGRAY);
                        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                    listener.onReceiveAd();
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
