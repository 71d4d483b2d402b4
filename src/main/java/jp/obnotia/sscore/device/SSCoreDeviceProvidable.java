package jp.obnotia.sscore.device;

import app.bridge.ExecutorUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.Future;

import jp.obnotia.sscore.type.Result;

/** This abstract class is used to provide device information. */
public abstract class SSCoreDeviceProvidable {

    // ----------------------------------------------------------------------------------------- //
    // abstract related classes
    // ----------------------------------------------------------------------------------------- //

    public interface OnDeviceProvidedListener {

        /**
         * Triggers when providing Device is finished.
         *
         * @param result the result of {@link SSCoreDevice}.
         */
        void onDeviceProvided(@NonNull Result<SSCoreDevice, DeviceException> result);

    }

    public static final class DeviceException extends Exception {
        public DeviceException(final @NonNull String message) {
            super(message);
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // abstract related method
    // ----------------------------------------------------------------------------------------- //

    /**
     * Provides {@link SSCoreDevice} information included in the application.
     *
     * @param listener the method to be notified when the provision is complete.
     */
    public abstract void provideDevice(
            final OnDeviceProvidedListener listener);

    // ----------------------------------------------------------------------------------------- //
    // public related methods
    // ----------------------------------------------------------------------------------------- //

    /**
     * Returns the result of {@link #provideDevice(OnDeviceProvidedListener)} as {@link Future}.
     */
    @AnyThread
    public Future<Result<SSCoreDevice, DeviceException>> provideDevice() {
        final var $this = this;
        final var future= ExecutorUtils.<Result<SSCoreDevice, DeviceException>>createCompletableFuture();
        $this.provideDevice(new ProvidedFutureListener(future));
        return future;
    }

}
