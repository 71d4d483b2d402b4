/*
 * Builds context wrappers whose resources resolve in a chosen locale. createWithSavedLocale takes
 * the locale from locale_set.txt when present, otherwise from locale_def.txt, otherwise from the
 * JVM default. It then passes that locale to createWithLocale, which creates the wrapped
 * configuration context.
 */
package app.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.io.File;
import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context context) {
        super(context);
    }

    /**
     * Copies the base configuration so the base context stays unchanged, sets the locale and
     * layout direction, and wraps the context from createConfigurationContext. On API 24 and up it
     * also replaces the process-wide default LocaleList, which changes what other code reads as
     * the default.
     */
    public static LocaleContextWrapper createWithLocale(Context base, Locale newLocale) {
        Context baseContext;
        Configuration configuration = base.getResources().getConfiguration();
        Configuration configuration2 = new Configuration(configuration);
        if (Build.VERSION.SDK_INT >= 24) {
            configuration2.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration2.setLocales(localeList);
            configuration2.setLayoutDirection(newLocale);
            baseContext = base.createConfigurationContext(configuration2);
        } else {
            configuration2.setLocale(newLocale);
            configuration2.setLayoutDirection(newLocale);
            baseContext = base.createConfigurationContext(configuration2);
        }
        return new LocaleContextWrapper(baseContext);
    }

    public static LocaleContextWrapper createWithSavedLocale(Context baseContext) {
        Locale def = Locale.getDefault();
        try {
            File defFile = new File(baseContext.getFilesDir(), "locale_def.txt");
            if (defFile.exists()) {
                def = AppIdUtils.parseLocale(FileUtils2.readString(defFile));
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }
        // Read after locale_def.txt so that a chosen language wins. A read or parse failure is
        // logged and keeps the earlier choice.
        try {
            File setFile = new File(baseContext.getFilesDir(), "locale_set.txt");
            if (setFile.exists()) {
                def = AppIdUtils.parseLocale(FileUtils2.readString(setFile));
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }
        return createWithLocale(baseContext, def);
    }
}
