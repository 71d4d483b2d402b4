/*
 * Holds the constant data for one app (code, string and icon resources, package, service class,
 * store key) plus a mutable uri, and checks whether its package is present on the device.
 */
package app.base;

import android.content.Context;
import android.net.Uri;


import elsaren.global.keep.JApCode;

public final class AppEntry {
    public final JApCode code;
    public final int nameRes;
    public final int msgRes;
    public final int iconRes;
    public final String packageName;
    public final String serviceClass;
    public final String storeKey;
    public Uri uri;

    public AppEntry(JApCode code, int nameRes, int msgRes, int iconRes, String packageName, String serviceClass, String storeKey) {
        this.code = code;
        this.nameRes = nameRes;
        this.msgRes = msgRes;
        this.iconRes = iconRes;
        this.packageName = packageName;
        this.serviceClass = serviceClass;
        this.storeKey = storeKey;
    }

    /**
     * Asks PackageManager for the package info; any exception, including NameNotFoundException for
     * a package that is absent, yields false, so callers cannot tell a missing package from
     * another failure.
     */
    public final boolean isInstalled(Context context) {
        String pkg = this.packageName;
        try {
            context.getPackageManager().getPackageInfo(pkg, 1);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
