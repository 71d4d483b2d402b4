/*
 * Wraps a ServiceHelper, resumes it on construction, and submits BillingHolder tasks with code 13
 * to a static single-thread executor shared by every instance, so tasks run one at a time in
 * order.
 */
package app.accessibility;

import android.os.Handler;
import android.os.Looper;

import app.copyhistory.service.ServiceHelper;
import app.handlers.BillingHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkRunner {
    public final ServiceHelper owner;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public WorkRunner(ServiceHelper owner) {
        this.owner = owner;
        owner.resume();
    }

    public final void runAsync() {
        executor.submit(new BillingHolder(this, 13));
    }

}
