/*
 * A setting overlay that only records in dismissed that it was dismissed; nothing here resets the
 * flag.
 */
package app.floating;

import settings.SettingOverlay;
import elsaren.copyhistory.service.CopyService;

public final class DismissTracker extends SettingOverlay {
    public boolean dismissed;

    @Override
    public final void onDismissed() {
        this.dismissed = true;
    }

    public DismissTracker(CopyService service) {
        super(service);
    }
}
