/*
 * Native call handler that takes a DiagnosticEvent as its first argument and returns that event's
 * string tags map; the stored module is not used by invoke.
 */
package com.ironsource.adqualitysdk.sdk.events;

import gatewayprotocol.v1.DiagnosticEventRequestOuterClass;

import java.util.ArrayList;

public final class DiagnosticTagsHandler implements NativeCallHandler {

    public final NativeModule module;

    public DiagnosticTagsHandler(final NativeModule module) {
        this.module = module;
    }

    @Override
    public final Object invoke(final ArrayList args, final InvocationContext invocationContext) {
        // The args list must hold a DiagnosticEvent at index 0, otherwise the get or the cast
        // throws.
        final DiagnosticEventRequestOuterClass.DiagnosticEvent event = (DiagnosticEventRequestOuterClass.DiagnosticEvent) args.get(0);
        return event.getStringTagsMap();
    }
}
