/*
 * Routes one Optional value to an ADGController method picked by kind. Kind 3 treats the value as
 * an Exception for handleException, and every other kind treats it as an AdBridgingObject and runs
 * one lifecycle step on it.
 */
package com.socdm.adgeneration;

import jp.obnotia.sscore.type.Optional;

public final class ControllerCallbackConsumer implements Optional.Consumer {
    public final int kind;
    public final ADGController controller;

    public ControllerCallbackConsumer(final ADGController controller, final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void accept(final Object data) {
        switch (this.kind) {
            case 0 -> this.controller.startBridging((AdBridgingObject) data);
            case 1 -> this.controller.stopBridging((AdBridgingObject) data);
            case 2 -> { this.controller.destroyBridging((AdBridgingObject) data); }
            case 3 -> { this.controller.handleException((Exception) data); }
            case 4 -> this.controller.resumeBridging((AdBridgingObject) data);
            case 5 -> this.controller.pauseBridging((AdBridgingObject) data);
            case 6 -> this.controller.showBridging((AdBridgingObject) data);
            // Any kind outside 0 to 6 falls through to hideBridging, so an unknown kind hides the
            // object instead of failing.
            default -> this.controller.hideBridging((AdBridgingObject) data);
        };
    }
}
