/*
 * Deferred task that calls back into the service's scheduleRetry with its stored enabled flag and
 * time, passing mode reduced by one.
 */
package app.copyhistory.service;

import app.task.Task;

public final class DelayedCall extends Task
{
    public final CopyMonitorService target;
    public final int mode;
    public final long delayMillis;
    public final boolean enabled;

    public DelayedCall(CopyMonitorService target, int mode, long delayMillis, boolean enabled)
    {
        this.target = target;
        this.mode = mode;
        this.delayMillis = delayMillis;
        this.enabled = enabled;
    }

    @Override
    public final void execute()
    {
        // For example, a DelayedCall built with mode 12 calls scheduleRetry(11, ...); delayMillis
        // is passed on unchanged as the time argument.
        target.scheduleRetry(mode - 1, enabled, delayMillis);
    }
}
