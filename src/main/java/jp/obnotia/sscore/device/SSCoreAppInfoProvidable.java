package jp.obnotia.sscore.device;

import app.bridge.ExecutorUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.concurrent.Future;

import jp.obnotia.sscore.type.Result;

/** This abstract class is used to provide app information. */
public abstract class SSCoreAppInfoProvidable {

    // ----------------------------------------------------------------------------------------- //
    // abstract related classes
    // ----------------------------------------------------------------------------------------- //

    public interface OnAppInfoProvidedListener {

        /**
         * Triggers when providing AppInfo is finished.
         *
         * @param result the result of {@link SSCoreAppInfo}.
         */
        void onAppInfoProvided(@NonNull Result<SSCoreAppInfo, AppInfoException> result);

    }

    public static final class AppInfoException extends Exception {
        public AppInfoException(final @NonNull String message) {
            super(message);
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // abstract related methods
    // ----------------------------------------------------------------------------------------- //

    /**
     * Provides {@link SSCoreAppInfo} information included in the application.
     *
     * @param listener the method to be notified when the provision is complete.
     */
    public abstract void provideAppInfo(
            final OnAppInfoProvidedListener listener);

    // ----------------------------------------------------------------------------------------- //
    // public related methods
    // ----------------------------------------------------------------------------------------- //

    /**
     * Returns the result of {@link #provideAppInfo(OnAppInfoProvidedListener)} as {@link Future}.
     */
    @AnyThread
    public Future<Result<SSCoreAppInfo, AppInfoException>> provideAppInfo() {
        final var $this = this;
        final var future = ExecutorUtils.<Result<SSCoreAppInfo, AppInfoException>>createCompletableFuture();
        $this.provideAppInfo(new ProvidedFutureListener(future));
        return future;
    }

}
