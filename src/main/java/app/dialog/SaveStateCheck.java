/*
 * Serves as a back-handling check and a bundle writer for a PageOptions (kind 0) or an
 * ImportDialog (any other kind). check returns true when the dialog is active or its required
 * flags differ from the stored buState. putInto writes buState under "diff" and the failure state
 * of an ad unit under "ok".
 */
package app.dialog;

import android.os.Bundle;

import app.handlers.BillingHolder;
import app.state.BackHandler;
import app.common.BundleParam;
import elsaren.global.ads.AdUnit;

public final class SaveStateCheck implements BackHandler, BundleParam {
    public final int kind;
    public final Object target;
    public final int buState;

    public SaveStateCheck(Object target, int buState, int kind) {
        this.kind = kind;
        this.target = target;
        this.buState = buState;
    }

    @Override
    public boolean check() {
        switch (kind) {
            case 0:
                PageOptions page = (PageOptions) target;
                return page.isActive() || buState != page.getRequiredFlags();
            default:
                final ImportDialog dlg = (ImportDialog) target;
                return dlg.isActive() || buState != dlg.getRequiredFlags();
        }
    }

    @Override
    public void putInto(Bundle state) {
        state.putInt("diff", buState);
        // This cast doesn't depend on kind: target must be a BillingHolder whose target is an
        // AdUnit.
        state.putBoolean("ok", ((AdUnit) ((BillingHolder) target).target).isFailed());
    }
}
