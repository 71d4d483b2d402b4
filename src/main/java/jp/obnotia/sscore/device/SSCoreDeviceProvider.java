/*
 * Collects a device snapshot from the Android framework and delivers it to a listener as an
 * SSCoreDevice Result. Sources are the connection type via SSCoreReachability, display metrics and
 * orientation, Build fields, default locale and time zone, and TelephonyManager carrier data.
 * provideDevice posts the work to the main looper, so the listener runs later on the main thread;
 * dispatchDevice loads directly on the calling thread. A null context yields a failure Result;
 * otherwise the snapshot is delivered as a success Result.
 */
package jp.obnotia.sscore.device;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

/**
 * This class holds information of the device as much as possible.
 * @see SSCoreAppInfoProvider#provideAppInfo(OnAppInfoProvidedListener)
 */
public final class SSCoreDeviceProvider extends SSCoreDeviceProvidable {

    // ----------------------------------------------------------------------------------------- //
    // constructor
    // ----------------------------------------------------------------------------------------- //

    public SSCoreDeviceProvider(final @Nullable Context context) {
        // A null context is wrapped rather than rejected; loadDevice later reports it as a failure
        // Result.
        this.context = Optional.of(context);
    }

    // ----------------------------------------------------------------------------------------- //
    // public related methods
    // ----------------------------------------------------------------------------------------- //

    @CallSuper
    @MainThread
    @Override
    public void provideDevice(final OnDeviceProvidedListener listener) {
        // Posting defers loading to the main queue even when called on the main thread, so the
        // listener never fires before this method returns.
        new Handler(Looper.getMainLooper()).post(() -> dispatchDevice(this, listener));
    }

    /** Loads the device information of the given provider on the calling thread. */
    public static void dispatchDevice(final SSCoreDeviceProvider provider, final OnDeviceProvidedListener listener) {
        provider.loadDevice(listener);
    }

    // ----------------------------------------------------------------------------------------- //
    // private related methods
    // ----------------------------------------------------------------------------------------- //

    @MainThread
    private void loadDevice(final OnDeviceProvidedListener listener) {
        // Without a context no system service can be reached, so the failure is reported and
        // loading stops. With a null listener the failure is silently dropped.
        if (this.context.isEmpty()) {
            if (listener != null) {
                listener.onDeviceProvided(
                        Result.failure(new DeviceException("The Device instance isn't created because the context is null.")));
            }
            return;
        }

        final var context = this.context.forced();

        // The shared global Reachable is queried with the Optional context. UNAVAILABLE, and any
        // value other than WIFI or CELLULAR, becomes an empty network type.
        final var networkTypeId = SSCoreReachability.getInstance().getConnection(this.context);
        final String networkType;

        switch (networkTypeId) {
            case WIFI:
                networkType = "wifi";
                break;
            case CELLULAR:
                networkType = "carrier";
                break;
            default:
                networkType = "";
                break;
        }

        final var resources = context.getResources();
        final var displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest dp instead of truncating. For
        // example, 1080 px / 2.625 = 411.43, plus 0.5 = 411.93, which truncates to 411.
        final int screenWidthInDp = (int) ((float) displayMetrics.widthPixels / displayMetrics.density + 0.5f);
        final int screenHeightInDp = (int) ((float) displayMetrics.heightPixels / displayMetrics.density + 0.5f);
        final var telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Get Carrier Number with a '-' inserted after the first three characters.
        final var carrierNumberOriginal = telephonyManager.getSimOperator();
        final String carrierNumber;
        // The SIM operator code starts with a three-digit mobile country code. Inserting at index
        // 3 separates it from the network code, so 31026 becomes 310-26; an empty code stays
        // empty.
        if (carrierNumberOriginal.isEmpty()) {
            carrierNumber = "";
        } else {
            final var builder = new StringBuilder();
            builder.append(carrierNumberOriginal);
            builder.insert(3, '-');
            carrierNumber = builder.toString();
        }

        // Get a main architecture of the device.
        final String architecture = ((Supplier<String>) () -> {
            // SUPPORTED_ABIS is ordered by preference, so its first entry is the primary ABI. The
            // deprecated CPU_ABI is consulted only when the list is null or empty.
            final var abis = Build.SUPPORTED_ABIS;
            if (abis == null || abis.length <= 0) {
                return Build.CPU_ABI;
            } else {
                return abis[0];
            }
        }).get();

        // Bitness is 64 only when the chosen ABI appears in SUPPORTED_64_BIT_ABIS. For example,
        // arm64-v8a gives 64 and armeabi-v7a gives 32.
        final int bitness = ((Supplier<Integer>) () -> {
            var supported64bitABIs = Arrays.asList(Build.SUPPORTED_64_BIT_ABIS);
            if (supported64bitABIs.contains(architecture)) {
                return 64;
            } else {
                return 32;
            }
        }).get();

        // Generate instance.
        final var device = new SSCoreDevice(
                networkType,
                Locale.getDefault().getLanguage(),
                Locale.getDefault().toString(),
                Optional.of(TimeZone.getDefault().getID()).orElse(""),
                screenWidthInDp,
                screenHeightInDp,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                displayMetrics.density,
                SSCoreDevice.Orientation.newInstance(resources.getConfiguration().orientation),
                Optional.of(Build.MODEL).orElse(""),
                Optional.of(Build.MANUFACTURER).orElse(""),
                Optional.of(Build.BRAND).orElse(""),
                "Android",
                Optional.of(Build.VERSION.RELEASE).orElse(""),
                Build.VERSION.SDK_INT,
                carrierNumber,
                Optional.of(telephonyManager.getNetworkOperatorName()).orElse(""),
                Optional.of(telephonyManager.getNetworkCountryIso()).orElse(""),
                Optional.of(architecture).orElse(""),
                bitness);

        // The listener runs synchronously on the loading thread. With a null listener the
        // collected snapshot is discarded.
        if (listener != null) {
            listener.onDeviceProvided(Result.success(device));
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // constants
    // ----------------------------------------------------------------------------------------- //

    /** The {@link Context}. */
    public final Optional<Context> context;

}
