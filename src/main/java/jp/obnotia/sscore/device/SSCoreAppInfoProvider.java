/*
 * Reads the host application's package name, label, version name and version code from
 * PackageManager and delivers them to a listener as an SSCoreAppInfo Result. provideAppInfo posts
 * the loading to the main looper, so the listener runs later on the main thread. dispatchAppInfo
 * runs the same loading directly on whatever thread calls it. A null context or an unknown package
 * name is reported as a failure Result rather than thrown.
 */
package jp.obnotia.sscore.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

/**
 * This class holds app information such as AppID.
 * @see SSCoreDeviceProvider#provideDevice(OnDeviceProvidedListener)
 */
public final class SSCoreAppInfoProvider extends SSCoreAppInfoProvidable {

    // ----------------------------------------------------------------------------------------- //
    // constructor
    // ----------------------------------------------------------------------------------------- //

    public SSCoreAppInfoProvider(final @Nullable Context context) {
        // A null context is wrapped rather than rejected, so construction always succeeds and the
        // absence only surfaces as a failure Result when loading.
        this.context = Optional.of(context);
    }

    // ----------------------------------------------------------------------------------------- //
    // public related methods
    // ----------------------------------------------------------------------------------------- //

    @CallSuper
    @MainThread
    @Override
    public void provideAppInfo(final OnAppInfoProvidedListener listener) {
        // Handler.post enqueues the work even when already on the main thread. The listener is
        // therefore never called before provideAppInfo returns.
        new Handler(Looper.getMainLooper()).post(() -> dispatchAppInfo(this, listener));
    }

    /** Loads the app information of the given provider on the calling thread. */
    public static void dispatchAppInfo(final SSCoreAppInfoProvider provider, final OnAppInfoProvidedListener listener) {
        // No thread switch happens here; callers that need main-thread semantics must already be
        // on it.
        provider.loadAppInfo(listener);
    }

    // ----------------------------------------------------------------------------------------- //
    // private related methods
    // ----------------------------------------------------------------------------------------- //

    @MainThread
    private void loadAppInfo(final OnAppInfoProvidedListener listener) {
        // Without a context nothing can be queried, so the failure is reported and loading stops.
        // With a null listener the result is silently dropped.
        if (this.context.isEmpty()) {
            if (listener != null) {
                listener.onAppInfoProvided(
                        Result.failure(new AppInfoException("The AppInfo instance isn't created because the context is null.")));
            }
            return;
        }

        final var context = this.context.forced();
        final var manager = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            // Flags of 0 request no optional package data; only versionName and versionCode are
            // read from the result.
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onAppInfoProvided(Result.failure(new AppInfoException(e.toString())));
            }
            return;
        }

        // orElse turns a null package name or version name into an empty string, keeping the
        // NonNull String fields of SSCoreAppInfo non-null.
        final var appInfo = new SSCoreAppInfo(
                Optional.of(context.getPackageName()).orElse(""),
                manager.getApplicationLabel(context.getApplicationInfo()).toString(),
                Optional.of(packageInfo.versionName).orElse(""),
                packageInfo.versionCode);

        if (listener != null) {
            // The listener is invoked synchronously on the thread running loadAppInfo, which is
            // the main thread when reached through provideAppInfo.
            listener.onAppInfoProvided(Result.success(appInfo));
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // constants
    // ----------------------------------------------------------------------------------------- //

    /** The {@link Context}. */
    public final Optional<Context> context;

}
