/*
 * The app's language setting: the chosen language code is kept in files/locale_set.txt (none
 * means the device default), and codes are turned into Locales ("pt-BR", "zh-TW", "en").
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class AppIdUtils {
    private AppIdUtils() {}

    /** Language codes offered for the app's display language. */
    public static final String[] LANGUAGE_CODES = {
        "af", "am", "ar", "az", "be", "bg", "bn", "bs", "ca", "cs",
        "cy", "da", "de", "el", "en", "es", "es-US", "et", "eu", "fa",
        "fi", "fil", "fr", "fr-CA", "gl", "gu", "hi", "hr", "hu", "hy",
        "in", "is", "it", "iw", "ja", "ka", "kk", "km", "kn", "ko",
        "ky", "lo", "lt", "lv", "mk", "ml", "mn", "mr", "ms", "my",
        "nb", "ne", "nl", "pa", "pl", "pt", "pt-BR", "pt-PT", "ro", "ru",
        "si", "sk", "sl", "sq", "sr", "sv", "sw", "ta", "te", "th",
        "tr", "uk", "ur", "uz", "vi", "zh-CN", "zh-HK", "zh-TW", "zu", "en-GB",
        "en-AU", "en-CA", "en-IN", "es-419", "de-AT", "de-CH", "it-CH", "nl-BE", "ga", "mt",
    };

    private static File settingFile(Context context) {
        return new File(context.getFilesDir(), "locale_set.txt");
    }

    /** The saved language code, "" when the device default is used. */
    public static String getLanguage(Context context) {
        try {
            final File file = settingFile(context);
            if (file.exists()) {
                final String code = FileUtils2.readString(file);
                return code == null ? "" : code.trim();
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
        return "";
    }

    /** Saves the language code; an empty code goes back to the device default. */
    public static void setLanguage(Context context, String code) {
        try {
            final File file = settingFile(context);
            if (TextUtils.isEmpty(code)) {
                file.delete();
            } else {
                FileUtils2.writeString(file, code);
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
    }

    public static boolean isValidLocale(String code) {
        return !TextUtils.isEmpty(code);
    }

    /** "lang", "lang-COUNTRY" or "lang-COUNTRY-variant" ('_' also accepted) to a Locale. */
    public static Locale parseLocale(String code) {
        if (code == null) return Locale.getDefault();
        final String[] parts = code.trim().split("[-_]", -1);
        final String lang = parts.length > 0 ? parts[0] : "";
        final String country = parts.length > 1 ? parts[1] : "";
        final String variant = parts.length > 2 ? parts[2] : "";
        return new Locale(lang, country, variant);
    }

    /** The locale the resources are configured with. */
    @SuppressWarnings("deprecation")
    public static Locale getLocale(Resources resources) {
        if (Build.VERSION.SDK_INT >= 24) {
            return resources.getConfiguration().getLocales().get(0);
        }
        return resources.getConfiguration().locale;
    }
}
