/*
 * Reports, through ConnectivityManager, whether the device has a connected active network and
 * whether that network uses Wi-Fi. NetworkConnectivity does the work for a context passed as an
 * Optional. Reachability holds an application context and delegates to its own NetworkConnectivity
 * for the argument-free Reachable2 interface. getInstance lazily creates a shared
 * NetworkConnectivity unless the public instance field was already set. Lookup failures are logged
 * and reported as UNAVAILABLE or false.
 */
package jp.obnotia.sscore.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

/** This class is used to reach network and service if needed. */
public final class SSCoreReachability {

    // ----------------------------------------------------------------------------------------- //
    // related classes
    // ----------------------------------------------------------------------------------------- //

    public enum Connection {
        UNAVAILABLE, WIFI, CELLULAR,
    }

    @Deprecated
    public interface Reachable {

        Connection getConnection(@NonNull Optional<Context> context);

        boolean isReachable(@NonNull Optional<Context> context);

    }

    public static final class NetworkConnectivity implements Reachable {

        @SuppressLint("MissingPermission")
        @Override
        public Connection getConnection(final Optional<Context> context) {
            // Checking reachability first means a disconnected network, or a failed check, returns
            // UNAVAILABLE before any transport is inspected.
            if (!this.isReachable(context)) {
                return Connection.UNAVAILABLE;
            }

            try {
                final var connectivityManager = (ConnectivityManager) context.unwrap().getSystemService(Context.CONNECTIVITY_SERVICE);
                var networkCapabilities = Optional.of(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())).unwrap();
                // Wi-Fi is the only transport tested; any other transport, such as Ethernet, is
                // reported as CELLULAR.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return Connection.WIFI;
                }
                return Connection.CELLULAR;
            } catch (Exception e) {
                // Any exception during the lookup is logged, and control falls through to
                // UNAVAILABLE below.
                SSCoreLogger.DEFAULT.error("Failed to get network connection type.", e);
            }

            return Connection.UNAVAILABLE;
        }

        @SuppressLint("MissingPermission")
        @Override
        public boolean isReachable(final Optional<Context> context) {
            try {
                var connectivityManager = (ConnectivityManager) context.unwrap().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Reachability is decided by the active NetworkInfo's isConnected, not by the
                // NetworkCapabilities used in getConnection.
                var networkInfo = Optional.of(connectivityManager.getActiveNetworkInfo()).unwrap();
                return networkInfo.isConnected();
            } catch (Exception e) {
                // On any exception, the failure is logged and the method returns false.
                SSCoreLogger.DEFAULT.error("Failed to check network connection.", e);
            }
            return false;
        }

    }

    public static final class Reachability implements Reachable2 {

        @SuppressLint("MissingPermission")
        @Override
        public Connection getConnection() {
            return this.connectivity.getConnection(Optional.of(this.appContext));
        }

        @SuppressLint("MissingPermission")
        @Override
        public boolean isReachable() {
            return this.connectivity.isReachable(Optional.of(this.appContext));
        }

        public Reachability(Context context) {
            // Keeping the application context ties the stored reference to the application's
            // lifetime rather than to the component that was passed in.
            this.appContext = context.getApplicationContext();
        }

        public final Context appContext;
        public final NetworkConnectivity connectivity = new NetworkConnectivity();
    }

    public interface Reachable2 {

        Connection getConnection();

        boolean isReachable();

    }

    // ----------------------------------------------------------------------------------------- //
    // static related methods
    // ----------------------------------------------------------------------------------------- //

    /**
     * current Reachable instance.
     */
    public static Reachable instance;

    @Deprecated
    public static synchronized Reachable getInstance() {
        // The synchronized method makes concurrent first calls share a single instance. A value
        // assigned to the public field beforehand is returned unchanged.
        if (SSCoreReachability.instance == null) {
            // Initialize the instance by the default class which holds connectivity method.
            SSCoreReachability.instance = new NetworkConnectivity();
        }
        return SSCoreReachability.instance;
    }

}
