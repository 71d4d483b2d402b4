/*
 * File helpers: small text files, directories, flag files, document tree ids, storage volume
 * paths and bitmap decoding scaled to a target size.
 */
package app.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;

import elsaren.copyhistory.App;
import elsaren.global.screen.OptimizeActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils2 {
    private FileUtils2() {}

    public static void writeString(File file, String text) throws IOException {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }

    public static String readString(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /** Creates the file when missing (a flag file that is set). */
    public static void open(File file) {
        try {
            FileUtils.touch(file);
        } catch (IOException e) {
            Utils.logError(e);
        }
    }

    /** Creates the directory and its parents when missing. */
    public static boolean ensureDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** The flag byte stored in the file, 0 when the file is missing or empty. */
    public static int readFlags(File file) {
        try {
            if (file != null && file.exists()) {
                final byte[] bytes = FileUtils.readFileToByteArray(file);
                if (bytes.length > 0) return bytes[0] & 0xff;
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
        return 0;
    }

    /** The document id of a tree URI ("primary:Download"), null when it is none. */
    public static String getTreeId(Uri uri) {
        try {
            return DocumentsContract.getTreeDocumentId(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file path of a file or document URI. A document id maps to its volume's path the way
     * App.uriToPath maps a tree's ("primary:Fonts/a.ttf" to the shared storage's Fonts/a.ttf);
     * any other URI gives what uriToPath gives.
     */
    public static String getPath(App app, Uri uri) {
        try {
            return app.uriToPath(DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), DocumentsContract.getDocumentId(uri)));
        } catch (Exception e) {
            return app.uriToPath(uri);
        }
    }

    /** The mount path of the storage volume with the given id, e.g. /storage/1A2B-3C4D. */
    public static String getStoragePath(Context context, String volumeId) {
        final File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) continue;
                final String path = dir.getAbsolutePath();
                final int i = path.indexOf(File.separator + volumeId + File.separator);
                if (i >= 0) return path.substring(0, i + volumeId.length() + 1);
            }
        }
        return File.separator + "storage" + File.separator + volumeId;
    }

    /** Decodes the image, sampled down so that it stays near size pixels on its longer side. */
    public static Bitmap decodeBitmap(byte[] bytes, int size) {
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
        opt.inSampleSize = sampleSize(opt, size);
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
    }

    public static Bitmap decodeBitmap(InputStream in, int size) throws IOException {
        return decodeBitmap(IOUtils.toByteArray(in), size);
    }

    /**
     * Warning flags of the optimisation guide (OptimizeActivity, StateDialog): bit 0 is set when
     * something may stop the service in the background, that is the battery optimisation
     * exemption is missing or the device has one of the makers' auto-start or battery screens;
     * bit 1 is set when the exemption is granted.
     */
    public static int readOptimizeFlags(BaseApplication app) {
        int flags = 0;
        if (OptimizeActivity.isIgnoringBattery(app)) flags |= 2;
        else flags |= 1;
        final PackageManager pm = app.getPackageManager();
        for (Intent intent : settingsIntents()) {
            try {
                if (pm != null && pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) flags |= 1;
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
        return flags;
    }

    /** Whether the guide is still on (config.glOpt), which its close button turns off. */
    public static boolean isFlagEnabled(BaseApplication app) {
        return ((App) app).config.glOpt;
    }

    /** The makers' auto-start and battery settings screens the guide offers where they exist. */
    public static Intent[] settingsIntents() {
        final String[][] cn = {
                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
                {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
                {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
        };
        final Intent[] intents = new Intent[cn.length];
        for (int i = 0; i < cn.length; i++) {
            intents[i] = new Intent().setComponent(new ComponentName(cn[i][0], cn[i][1]));
        }
        return intents;
    }

    private static int sampleSize(BitmapFactory.Options opt, int size) {
        int sample = 1;
        final int longer = Math.max(opt.outWidth, opt.outHeight);
        if (size > 0) {
            while (longer / (sample * 2) >= size) sample *= 2;
        }
        return sample;
    }
}
