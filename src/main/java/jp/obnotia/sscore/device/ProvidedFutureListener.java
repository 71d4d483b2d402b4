/*
 * Adapts the app-info and device listener callbacks to one CompletableFuture. Whichever callback
 * fires completes the future with the Result it received, so a caller can wait on the future
 * instead of implementing a listener.
 */
package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import jp.obnotia.sscore.type.Result;

public final class ProvidedFutureListener implements SSCoreAppInfoProvidable.OnAppInfoProvidedListener,
        SSCoreDeviceProvidable.OnDeviceProvidedListener {

    public ProvidedFutureListener(@NonNull CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onAppInfoProvided(@NonNull Result result) {
        // complete only takes the first value, so if the listener is invoked more than once, later
        // results are ignored.
        future.complete(result);
    }

    @Override
    public void onDeviceProvided(@NonNull Result result) {
        future.complete(result);
    }

    public final CompletableFuture future;
}
