/*
 * Wraps a position so that the copy service later handles that action through handleAction; the
 * Intent passed to the constructor is not stored.
 */
package app.accessibility;

import app.task.Task;
import android.content.Intent;

import elsaren.copyhistory.service.CopyService;

public final class CopyServiceIdTask extends Task {
    public final CopyService service;
    public final int position;

    public CopyServiceIdTask(CopyService service, Intent i, int position) {
        this.service = service;
        this.position = position;
    }

    @Override
    public void execute() {
        service.handleAction(position);
    }
}
