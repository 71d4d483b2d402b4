/*
 * Immutable snapshot of device facts, all passed in at once through the constructor and exposed as
 * public final fields. It holds network type, language, locale, time zone, screen size in dp and
 * in pixels, density, orientation, hardware and OS identifiers, carrier data and CPU architecture.
 * The nested Orientation type maps an Android Configuration orientation code to a readable label
 * and returns an empty Optional for any other code. toString prints every field on its own line.
 */
package jp.obnotia.sscore.device;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

/** This class holds information of the device as much as possible. */
public final class SSCoreDevice {

    // ----------------------------------------------------------------------------------------- //
    // constructor
    // ----------------------------------------------------------------------------------------- //

    public SSCoreDevice(
            final @NonNull String networkType,
            final @NonNull String language,
            final @NonNull String locale,
            final @NonNull String timeZone,
            final int screenWidthInDp,
            final int screenHeightInDp,
            final int screenWidthInPixels,
            final int screenHeightInPixels,
            final float density,
            final @NonNull Optional<Orientation> orientation,
            final @NonNull String modelName,
            final @NonNull String manufacturer,
            final @NonNull String brand,
            final @NonNull String os,
            final @NonNull String osVersion,
            final int apiLevel,
            final @NonNull String carrierNumber,
            final @NonNull String carrierName,
            final @NonNull String isoCountryCode,
            final @NonNull String architecture,
            final int bitness) {
        // Every field is stored exactly as given and nothing is derived here, so keeping dp, pixel
        // and density values consistent is the caller's job. SSCoreDeviceProvider computes dp as
        // pixels divided by density, rounded to the nearest integer.
        this.networkType = networkType;
        this.language = language;
        this.locale = locale;
        this.timeZone = timeZone;
        this.screenWidthInDp = screenWidthInDp;
        this.screenHeightInDp = screenHeightInDp;
        this.screenWidthInPixels = screenWidthInPixels;
        this.screenHeightInPixels = screenHeightInPixels;
        // Density is the scale factor between dp and pixels. For example, 2.625 means one dp spans
        // 2.625 pixels.
        this.density = density;
        // Orientation may be an empty Optional when the configuration reports neither portrait nor
        // landscape.
        this.orientation = orientation;
        this.modelName = modelName;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.os = os;
        // osVersion is the release string, while apiLevel below is the numeric SDK level; the two
        // are filled from different Build fields.
        this.osVersion = osVersion;
        this.apiLevel = apiLevel;
        // The carrier number arrives already formatted by the caller. An empty string means no SIM
        // operator code was available.
        this.carrierNumber = carrierNumber;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        // The architecture is the primary ABI name as chosen by SSCoreDeviceProvider, for example
        // arm64-v8a.
        this.architecture = architecture;
        // When built by SSCoreDeviceProvider, bitness is either 64 or 32, never another value.
        this.bitness = bitness;
    }

    // ----------------------------------------------------------------------------------------- //
    // public related methods
    // ----------------------------------------------------------------------------------------- //

    @Override
    public String toString() {
        // The orientation Optional is concatenated through its own toString, not unwrapped. Like
        // SSCoreAppInfo, a comma follows the last field too.
        return "SSCoreDevice {\n"
                + "networkType: " + networkType + ",\n"
                + "language: " + language + ",\n"
                + "locale: " + locale + ",\n"
                + "timeZone: " + timeZone + ",\n"
                + "screenWidthInDp: " + screenWidthInDp + ",\n"
                + "screenHeightInDp: " + screenHeightInDp + ",\n"
                + "screenWidthInPixels: " + screenWidthInPixels + ",\n"
                + "screenHeightInPixels: " + screenHeightInPixels + ",\n"
                + "density: " + density + ",\n"
                + "orientation: " + orientation + ",\n"
                + "modelName: " + modelName + ",\n"
                + "manufacturer: " + manufacturer + ",\n"
                + "brand: " + brand + ",\n"
                + "os: " + os + ",\n"
                + "osVersion: " + osVersion + ",\n"
                + "apiLevel: " + apiLevel + ",\n"
                + "carrierNumber: " + carrierNumber + ",\n"
                + "carrierName: " + carrierName + ",\n"
                + "isoCountryCode: " + isoCountryCode + ",\n"
                + "architecture: " + architecture + ",\n"
                + "bitness: " + bitness + ",\n"
                + "}";
    }

    // ----------------------------------------------------------------------------------------- //
    // related classes
    // ----------------------------------------------------------------------------------------- //

    public static final class Orientation {

        // ------------------------------------------------------------------------------------- //
        // static related method
        // ------------------------------------------------------------------------------------- //

        public static Optional<Orientation> newInstance(final int value) {
            // Only the portrait and landscape Configuration constants yield an instance. Every
            // other code, such as ORIENTATION_UNDEFINED (0), yields an empty Optional instead of a
            // placeholder label.
            final Orientation instance;
            switch (value) {
                case Configuration.ORIENTATION_PORTRAIT:
                    instance = new Orientation("portrait");
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    instance = new Orientation("landscape");
                    break;
                default:
                    // Returning here skips the Optional.of below, so the local instance is never
                    // read while unassigned.
                    return Optional.empty();
            }
            // A fresh Orientation is built on each call, so two results with the same label are
            // distinct objects. Compare their value strings, since no equals override is shown.
            return Optional.of(instance);
        }

        // ------------------------------------------------------------------------------------- //
        // constructor
        // ------------------------------------------------------------------------------------- //

        public Orientation(final @NonNull String value) {
            // Any string is accepted when constructing directly, so labels other than portrait and
            // landscape are possible through this constructor.
            this.value = value;
        }

        // ------------------------------------------------------------------------------------- //
        // public related methods
        // ------------------------------------------------------------------------------------- //

        @Override
        public String toString() {
            // Returns only the bare label, for example landscape, with no type name or braces.
            return this.value;
        }

        // ------------------------------------------------------------------------------------- //
        // constants
        // ------------------------------------------------------------------------------------- //

        /** The value of the orientation. */
        public final String value;

    }

    // ----------------------------------------------------------------------------------------- //
    // constants
    // ----------------------------------------------------------------------------------------- //

    /** 'wifi', 'carrier' or empty */
    public final @NonNull String networkType;

    /** current language. */
    public final @NonNull String language;

    /** current locale. */
    public final @NonNull String locale;

    /** current timezone. */
    public final @NonNull String timeZone;

    /** screen width in DP. */
    public final int screenWidthInDp;

    /** screen height in DP. */
    public final int screenHeightInDp;

    /** screen width in pixels. */
    public final int screenWidthInPixels;

    /** screen height in pixels. */
    public final int screenHeightInPixels;

    /** screen density. */
    public final float density;

    /** screen orientation. */
    public final @NonNull Optional<Orientation> orientation;

    /** model name. */
    public final @NonNull String modelName;

    /** manufacturer name. */
    public final @NonNull String manufacturer;

    /** brand. */
    public final @NonNull String brand;

    /** OS name. */
    public final @NonNull String os;

    /** OS version. */
    public final @NonNull String osVersion;

    /** API level. */
    public final int apiLevel;

    /** carrier number. */
    public final @NonNull String carrierNumber;

    /** carrier name. */
    public final @NonNull String carrierName;

    /** ISO country code. */
    public final @NonNull String isoCountryCode;

    /** architecture name. */
    public final @NonNull String architecture;

    /** architecture bitness. */
    public final int bitness;

}
