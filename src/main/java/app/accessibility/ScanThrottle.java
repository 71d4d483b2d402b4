/*
 * Limits getRootInActiveWindow calls on the owner's service to one per intervalMs. scheduleScan
 * reads at once if the interval has passed since lastTime; otherwise it posts itself on the
 * handler for the remaining time, and run performs that deferred read.
 */
package app.accessibility;

import android.os.Handler;

import app.base.Utils;

/** Limits reads of the active window to one per interval; later requests are deferred. */
@SuppressWarnings("ResultOfMethodCallIgnored")
public final class ScanThrottle implements Runnable {
    public final CopyDetector owner;
    /**
     * ready stays false while a deferred read is posted, so requests arriving before it runs are
     * dropped rather than queued.
     */
    public boolean ready;
    public long lastTime;
    public int intervalMs;

    public ScanThrottle(CopyDetector owner) {
        this.owner = owner;
        ready = true;
        intervalMs = 1000;
    }

    public void scheduleScan(Handler handler) {
        if (ready) {
            long now = System.currentTimeMillis();
            long delta = now - lastTime;
            // For example, with a 1000 ms interval and 300 ms since the last read, remaining is
            // 700. A read is then posted for 700 ms later, and lastTime is set to that future
            // time.
            long remaining = (long) intervalMs - delta;
            if (remaining > 0) {
                ready = false;
                lastTime = now + remaining;
                handler.postDelayed(this, remaining);
            } else {
                lastTime = now;
                // Exceptions from the read are logged and not rethrown, both here and in run.
                try {
                    owner.service.getRootInActiveWindow();
                } catch (Exception e) {
                    Utils.logError(e);
                }
            }
        }
    }

    @Override
    public void run() {
        ready = true;
        try {
            owner.service.getRootInActiveWindow();
        } catch (Exception e) {
            Utils.logError(e);
        }
    }
}
