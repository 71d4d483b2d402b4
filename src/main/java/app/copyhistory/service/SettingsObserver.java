/*
 * Content observer that, on each change to the watched setting, re-applies the service's config
 * and re-sends its state; StartupTask registers it for the enabled accessibility services list.
 */
package app.copyhistory.service;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver
{
    public final StartupTask owner;

    public SettingsObserver(StartupTask owner, Handler handler)
    {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        CopyMonitorService target = (CopyMonitorService)owner.target;
        target.applyConfig();
        target.sendState();
    }
}
