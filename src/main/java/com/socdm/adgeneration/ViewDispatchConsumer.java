/*
 * Passes one Optional value to an ADG.ADGWebViewClient step chosen by kind, casting the target to
 * fit that step.
 */
package com.socdm.adgeneration;

import android.webkit.WebView;

import com.socdm.adgeneration.Measurement.WebViewMeasurementManager;
import com.socdm.d.adgeneration.mraid.MRAIDHandler;

import jp.obnotia.sscore.type.Optional;

public final class ViewDispatchConsumer implements Optional.Consumer {
    public final int kind;
    public final Object target;

    public ViewDispatchConsumer(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Object data) {
        // Kind 0 needs a client target and an MRAIDHandler value, while any other kind needs a
        // WebView target and a WebViewMeasurementManager value; a mismatch fails at the cast.
        switch (this.kind) {
            case 0 -> ((ADG.ADGWebViewClient) this.target).applyMraidHandler((MRAIDHandler) data);
            default -> ADG.ADGWebViewClient.applyMeasurement((WebView) this.target, (WebViewMeasurementManager) data);
        }
    }
}
