/*
 * Forwards a load result and a response to the ADG instance it was built with; accept casts its
 * argument to ADGResponse.
 */
package com.socdm.adgeneration;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

public final class AdLoadListener implements ADGController.OnAdLoadCallback, Optional.Consumer {
    public final ADG adg;

    public AdLoadListener(final ADG adg) {
        this.adg = adg;
    }

    public void onResult(final Result result) {
        this.adg.handleLoadResult(result);
    }

    @Override
    public void accept(final Object data) {
        this.adg.handleResponse((ADGResponse) data);
    }
}
