/*
 * Groups two small factories, an empty method and four variants of one shutdown routine that
 * differ only in the type they accept. Each variant skips the common ForkJoinPool on SDK versions
 * above 23, otherwise requests an orderly shutdown, blocks in one-day waits until the executor
 * reports termination, escalates to shutdownNow on the first interrupt and restores the caller's
 * interrupt flag before returning.
 */
package app.bridge;

import android.app.job.JobInfo;
import android.net.Uri;
import android.os.Build;

import com.ironsource.adqualitysdk.sdk.events.ufb46;
import com.unity3d.services.core.request.CancelableThreadPoolExecutor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static CompletableFuture createCompletableFuture() {
        return new CompletableFuture<Object>();
    }

    public static void doNothing() {
    }

    /**
     * The ufb46 argument is driven through isTerminated, shutdown, awaitTermination and
     * shutdownNow, just like an ExecutorService.
     */
    public static void shutdownAndAwaitTermination(ufb46 executor) {
        // The common pool is excluded because awaitTermination never returns true for it, which
        // would keep the loop below spinning; the SDK test short-circuits first because commonPool
        // only exists from API 24.
        if (!(Build.VERSION.SDK_INT > 23 && executor == ForkJoinPool.commonPool())) {
            // An executor that has already terminated skips both shutdown and the wait loop.
            boolean terminated = executor.isTerminated();
            if (!terminated) {
                executor.shutdown();
            }
            boolean interrupted = false;
            while (!terminated) {
                try {
                    // A timeout returns false and the loop simply waits again, so the method
                    // returns only once termination is reported.
                    terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    // Only the first interrupt cancels pending work with shutdownNow; later
                    // interrupts are absorbed and waiting continues.
                    if (!interrupted) {
                        executor.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            // Re-asserts the interrupt consumed by awaitTermination so the caller can still
            // observe it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void shutdownExecutorAndAwait(CancelableThreadPoolExecutor executor) {
        // The Object cast lets the reference comparison with a ForkJoinPool compile for this
        // executor type.
        if (!(Build.VERSION.SDK_INT > 23 && (Object) executor == ForkJoinPool.commonPool())) {
            boolean terminated = executor.isTerminated();
            if (!terminated) {
                executor.shutdown();
            }
            boolean interrupted = false;
            while (!terminated) {
                try {
                    terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interrupted) {
                        executor.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void shutdownAndAwait(ExecutorService service) {
        if (!(Build.VERSION.SDK_INT > 23 && service == ForkJoinPool.commonPool())) {
            boolean terminated = service.isTerminated();
            if (!terminated) {
                service.shutdown();
            }
            boolean interrupted = false;
            while (!terminated) {
                try {
                    terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interrupted) {
                        service.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void shutdownThreadPoolAndAwait(ExecutorService service) {
        if (!(Build.VERSION.SDK_INT > 23 && service == ForkJoinPool.commonPool())) {
            // Cast before any call, so a service that is not a ThreadPoolExecutor throws
            // ClassCastException here.
            ThreadPoolExecutor threadPoolExecutor = ((ThreadPoolExecutor) service);
            boolean terminated = threadPoolExecutor.isTerminated();
            if (!terminated) {
                threadPoolExecutor.shutdown();
            }
            boolean interrupted = false;
            while (!terminated) {
                try {
                    terminated = threadPoolExecutor.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interrupted) {
                        threadPoolExecutor.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
