package app.floating;

import app.tracking.TrackerBase;
import elsaren.copyhistory.service.CopyService;

public final class DismissTracker extends TrackerBase {
    public boolean dismissed;

    @Override
    public final void onChanged() {
        this.dismissed = true;
    }

    public DismissTracker(CopyService service) {
        super(service);
    }
}
