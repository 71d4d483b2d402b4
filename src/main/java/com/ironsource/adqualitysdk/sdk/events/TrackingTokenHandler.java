/*
 * Native call handler that takes an AdObject as its first argument and returns its tracking token
 * as a byte array.
 */
package com.ironsource.adqualitysdk.sdk.events;

import com.unity3d.ads.core.data.model.AdObject;

import java.util.ArrayList;

public final class TrackingTokenHandler implements NativeCallHandler {

    public final NativeModule module;

    public TrackingTokenHandler(final NativeModule module) {
        this.module = module;
    }

    @Override
    public final Object invoke(final ArrayList args, final InvocationContext invocationContext) {
        // The first argument must be an AdObject; an empty list or another type throws before any
        // token is read.
        final AdObject adObject = (AdObject) args.get(0);
        return adObject.getTrackingToken().toByteArray();
    }
}
