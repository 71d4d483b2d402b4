/*
 * Relays two callbacks to one ADGController and reads pending differently in each: accept needs a
 * String and passes it with the AdBridgingObject to handleBridgingObject, while onLoaded needs an
 * OnAdLoadCallback and passes it with the Result to handleResourcesLoaded.
 */
package com.socdm.adgeneration;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

public final class ResourceLoadListener implements AdBridgingObject.OnLoadResourcesListener, Optional.Consumer {
    public final ADGController controller;
    public final Object pending;

    public ResourceLoadListener(final ADGController controller, final Object pending) {
        this.controller = controller;
        this.pending = pending;
    }

    @Override
    public void accept(final Object data) {
        this.controller.handleBridgingObject((String) this.pending, (AdBridgingObject) data);
    }

    @Override
    public void onLoaded(final Result result) {
        this.controller.handleResourcesLoaded((ADGController.OnAdLoadCallback) this.pending, result);
    }
}
