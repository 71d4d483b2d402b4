/*
 * Base callbacks whose three methods do nothing; BroadcastCommands overrides sendEvent and
 * sendUpdate, so a plain instance ignores every call.
 */
package app.copyhistory.service;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class CommandCallbacks implements AcknowledgePurchaseResponseListener
{
    /** top-window event */
    public void sendEvent(String name, String activity)
    {}

    /** broadcasts the current view form */
    public void sendUpdate()
    {}

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
    {}
}
