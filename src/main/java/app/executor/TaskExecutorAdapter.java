/*
 * Executor that routes each runnable by mode: 0 passes it to ArchTaskExecutor.a, 1 to
 * ArchTaskExecutor.b, and any other value runs it at once on the calling thread.
 */
package app.executor;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class TaskExecutorAdapter implements Executor {
    public final int mode;

    public TaskExecutorAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                ArchTaskExecutor.a(runnable);
                break;
            case 1:
                ArchTaskExecutor.b(runnable);
                break;
            default:
                runnable.run();
                break;
        }
    }
}
