/*
 * Wraps a FullScreenContentCallback together with its owning FullScreenAdHandler and an
 * InvocationContext, and exposes the wrapped callback through DelegateProvider.getDelegate, so
 * code that holds only the wrapper can reach the original.
 */
package com.ironsource.adqualitysdk.sdk.events;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenCallbackWrapper extends FullScreenContentCallback implements DelegateProvider {

    public final FullScreenAdHandler owner;

    public final FullScreenContentCallback delegate;

    public final InvocationContext adListener;

    public FullScreenCallbackWrapper(
            FullScreenAdHandler owner,
            FullScreenContentCallback delegate,
            InvocationContext adListener
    ) {
        this.owner = owner;
        this.delegate = delegate;
        this.adListener = adListener;
    }

    @Override
    public final Object getDelegate() {
        return delegate;
    }

}
