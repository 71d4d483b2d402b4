/*
 * Immutable value holder for an application's identifier, display name, version string and build
 * number. All four are set once through the constructor and exposed as public final fields, and
 * toString renders each on its own line for logging.
 */
package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;

/** This class holds information in this application such as AppID. */
public final class SSCoreAppInfo {

    // ----------------------------------------------------------------------------------------- //
    // constructor
    // ----------------------------------------------------------------------------------------- //

    public SSCoreAppInfo(
            final @NonNull String appId,
            final @NonNull String appName,
            final @NonNull String appVersion,
            final int buildNumber) {
        // Values are stored as given with no checks; the NonNull annotations only state the
        // contract for callers and static analysis.
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.buildNumber = buildNumber;
    }

    // ----------------------------------------------------------------------------------------- //
    // public related methods
    // ----------------------------------------------------------------------------------------- //

    @Override
    public String toString() {
        // Uses the same line-per-field layout as SSCoreDevice.toString. A comma follows every
        // field, the last one (buildNumber) included, before the closing brace.
        return "SSCoreAppInfo {\n"
                + "appId: " + appId + ",\n"
                + "appName: " + appName + ",\n"
                + "appVersion: " + appVersion + ",\n"
                + "buildNumber: " + buildNumber + ",\n"
                + "}";
    }

    // ----------------------------------------------------------------------------------------- //
    // constants
    // ----------------------------------------------------------------------------------------- //

    /**
     * Application ID.
     */
    public final @NonNull String appId;

    /**
     * Application Name.
     */
    public final @NonNull String appName;

    /**
     * Application Version.
     */
    public final @NonNull String appVersion;

    /**
     * Application Build Number.
     */
    public final int buildNumber;

}
