/*
 * Writes a package name and a pass/fail flag into a Bundle, together with this app's fixed package
 * name.
 */
package elsaren.global.ads;

import android.os.Bundle;

import app.common.BundleParam;

/**
 * インストール元の確認結果をBundleに詰める
 */
public final class AdReportExtras implements BundleParam
{
    public final String pkg;
    public final boolean verified;

    public AdReportExtras(String pkg, boolean checked)
    {
        this.pkg = pkg;
        this.verified = checked;
    }

    @Override
    public final void putInto(Bundle bundle)
    {
        // String.valueOf stores a null package as the text "null" rather than a null value.
        bundle.putString("pkg1", String.valueOf(pkg));
        bundle.putString("pkg2", "elsaren.copyhistory");
        // verified true is written as "ok", and anything else as "ng".
        bundle.putString("mrk", verified ? "ok" : "ng");
    }
}
