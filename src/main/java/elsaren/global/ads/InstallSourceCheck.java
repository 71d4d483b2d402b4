/*
 * Decides whether ads may be served, based on which package installed the app. From API 30 it
 * reads install source info, and below that the installer package name. Any error leaves the check
 * failed. When serving is refused, a "j_unknown" event is logged with the package and check
 * result.
 */
package elsaren.global.ads;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.base.AppEntries;
import app.base.BaseApplication;
import app.base.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class InstallSourceCheck
{
    /** ストアからインストールされた正規のパッケージか確認する。違う場合は記録して false */
    public static boolean checkInstaller(BaseApplication app)
    {
        String pkg_name = AppEntries.copyHistory.packageName;

        //インストール元がストアか確認
        boolean isChecked = false;
        try
        {
            // Only these two installer packages count as a store install. A null installer always
            // fails.
            ArrayList<String> installers = new ArrayList<>(Arrays.asList(
                "com.android.vending",
                "com.google.android.feedback"
            ));
            PackageManager pm = app.getPackageManager();
            if(null != pm)
            {
                String installer_pkg;
                if(Build.VERSION.SDK_INT >= 30)
                    installer_pkg = pm.getInstallSourceInfo(app.getPackageName()).getInstallingPackageName();
                else
                    installer_pkg = pm.getInstallerPackageName(app.getPackageName());

                //インストールしたものがインストーラと一致すれば
                if(installer_pkg != null && installers.contains(installer_pkg))
                {
                    isChecked = true;
                }
            }
        }
        catch(Throwable e)
        {
            Utils.logError(e);
        }

        boolean can_serve = false;
        // && binds tighter than ||, so hasNetworks alone would suffice. hasNetworks is always
        // false, though, because NO_NETS is empty, so the result rests on the package name
        // matching and the installer check passing.
        if(AdKeyBuilder.hasNetworks || TextUtils.equals(pkg_name, "elsaren.copyhistory") && isChecked)
        {
            can_serve = true;
        }
        else
        {
            app.secondaryLoader.logEvent2("j_unknown", new AdReportExtras(pkg_name, isChecked));
        }
        return can_serve;
    }
}
