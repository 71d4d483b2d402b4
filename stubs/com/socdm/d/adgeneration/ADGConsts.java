// Stand-in for the AdGeneration (ADG) SDK (not served here): only the members the app calls; loads nothing from a network.
package com.socdm.d.adgeneration;

public final class ADGConsts {
    private ADGConsts() {
    }

    // Declared in the SDK's order: the app reads ordinals 3, 4 and 5 as errors not worth a retry.
    public enum ADGErrorCode {
        UNKNOWN,
        COMMUNICATION_ERROR,
        RECEIVED_FILLER,
        NO_AD,
        NEED_CONNECTION,
        EXCEED_LIMIT,
        TEMPLATE_FAILED
    }
}
