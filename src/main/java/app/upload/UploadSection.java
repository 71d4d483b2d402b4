/*
 * Runs one of two Uploader operations for a fixed transport context inside a SynchronizationGuard
 * critical section, with the constructor's mode choosing which one.
 */
package app.upload;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadSection implements SynchronizationGuard.CriticalSection {
    public final int mode;
    public final TransportContext context;
    public final Uploader uploader;

    public UploadSection(Uploader uploader, TransportContext transportContext, int mode) {
        this.mode = mode;
        this.uploader = uploader;
        this.context = transportContext;
    }

    @Override
    public final Object execute() {
        // Mode 0 selects Uploader.d. Every other value, including 1, falls through to Uploader.a.
        switch (mode) {
            case 0:
                return Uploader.d(uploader, this.context);
            case 1:
            default:
                return Uploader.a(uploader, this.context);
        }
    }
}
