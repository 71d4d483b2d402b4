/*
 * Reacts to every file event on the watched path by posting the owner's notifyTask to the owner's
 * main-thread handler, so the service status is re-checked there.
 */
package app.base;

import android.os.FileObserver;

import elsaren.copyhistory.ContextBase;

public final class ClipFileObserver extends FileObserver {
    public final ContextBase owner;

    public ClipFileObserver(String path, ContextBase owner) {
        super(path, 774);
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, String path) {
        ServiceState s = this.owner;
        s.handler.post(s.notifyTask);
    }
}
