/*
 * Sends this service's two broadcasts: a foreground-app event built on the service's setup intent,
 * and a state update that carries the service's state value as extra vf on its event intent.
 */
package app.copyhistory.service;

import android.content.Intent;

public final class BroadcastCommands extends CommandCallbacks
{
    public final CopyMonitorService service;

    public BroadcastCommands(CopyMonitorService service)
    {
        this.service = service;
    }

    @Override
    public final void sendEvent(String packageName, String activityName)
    {
        // The shared setupIntent is changed in place, so each call replaces ev, p1 and p2 by key
        // and leaves any other extras on it untouched.
        final Intent intent = service.setupIntent;
        intent.putExtra("ev", 1);
        intent.putExtra("p1", packageName);
        intent.putExtra("p2", activityName);
        service.sendBroadcast(intent);
    }

    @Override
    public final void sendUpdate()
    {
        service.sendIntentEvent(2);
        service.eventIntent.putExtra("ev", 2);
        service.eventIntent.putExtra("vf", service.state);
        service.sendBroadcast(service.eventIntent);
    }
}
