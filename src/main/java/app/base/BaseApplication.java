/*
 * Application base that builds the app-wide objects in onCreate and then offers helpers for
 * locale-aware strings, toasts, subscription checks, text encryption and lazily created
 * controllers. onCreate works in a fixed order inside a DbGuard: share URI grants, the saved
 * default locale, a WebView directory suffix for secondary processes, loaders, a cipher built from
 * two persisted random files, and finally the fields of the App subclass this class casts itself
 * to. localeContext is shared by changeLanguage, getLocalizedString and showLocalizedToast. Toasts
 * go through ToastHelper on mainHandler, so showToast needs onCreate to have run.
 */
package app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.billing.BillingController;
import app.core.AdCoordinator;
import app.crypto.AesCipher;
import app.dialog.MultiCallback;
import app.filelock.DbGuard;
import app.info.InfoDownloadTask;
import app.share.ShareStore;
import elsaren.copyhistory.App;
import elsaren.copyhistory.ContactsProvider;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.PageItemFactory;
import elsaren.copyhistory.ItemList;
import elsaren.copyhistory.R;
import elsaren.copyhistory.TextLengthLimiter;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.global.ads.AdLoader;
import elsaren.global.keep.ConfigBase;
import elsaren.global.keep.GremoItem;
import elsaren.global.keep.JApCode;
import elsaren.global.screen.GrantActivity;

import org.apache.commons.io.FileUtils;

public abstract class BaseApplication extends android.app.Application {
    public ConfigBinder services;
    /**
     * Holds the same object as registry.target after onCreate. It stays null if the two random
     * files could not be written or read, and encryptText then logs the failure and returns null.
     */
    public AesCipher cipherKeys;
    public AdLoader adManager;
    public MultiCallback registry;
    public final ContextHolder contextHolder;
    public Locale locale;
    public AppServices primaryLoader;
    public AppServices secondaryLoader;
    public AppServices tertiaryLoader;
    public ShareStore dataStore;
    public BillingController activityTracker;
    /**
     * Context whose resources use the saved locale. changeLanguage rebuilds it, and the string and
     * toast helpers create it on first use.
     */
    public LocaleContextWrapper localeContext;
    public final AdCoordinator primaryStore;
    /**
     * Built on the first getSecondaryStore call, unlike primaryStore, which the constructor
     * creates.
     */
    public AdCoordinator secondaryStore;
    public Vibrator vibrator;
    public Handler mainHandler;
    public final ToastHelper toastHelper;
    public ConfigBinder serviceHub;
    public ItemList itemList;

    /**
     * These three final objects exist before onCreate runs; every other field is set in onCreate
     * or created lazily.
     */
    public BaseApplication() {
        this.primaryStore = new AdCoordinator(this, 6);
        this.contextHolder = new ContextHolder(this);

        this.toastHelper = new ToastHelper(this);
    }

    public final void grantShareUris() {
        // 共有プロバイダのURIへの権限を他のアプリに付与する
        AppEntry self = AppEntries.copyHistory;
        if (!TextUtils.isEmpty(self.serviceClass)) {
            if (self.uri == null) {
                self.uri = Uri.parse("content://" + self.packageName + ".sha2prv/share");
            }
            Uri shareUri = self.uri;
            for (AppEntry entry : AppEntries.servicedEntries) {
                if (entry == self) {
                    continue;
                }
                // Read, write and persistable grants go to every listed peer except this app,
                // whether or not the peer is installed.
                grantUriPermission(entry.packageName, shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }
            for (AppEntry entry : AppEntries.servicedEntries) {
                if (entry == self) {
                    continue;
                }
                // Uninstalled peers are skipped, so GrantActivity is launched only in apps that
                // exist.
                if (!entry.isInstalled(this)) {
                    continue;
                }
                try {
                    if (entry.uri == null) {
                        entry.uri = Uri.parse("content://" + entry.packageName + ".sha2prv/share");
                    }
                    getContentResolver().takePersistableUriPermission(entry.uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception ignored) {
                    // 権限を得られない場合は相手アプリの GrantActivity を起動する
                    Utils.launchActivity(this, entry.packageName, GrantActivity.class.getName());
                }
            }
        }
    }

    /**
     * Every step runs between acquire and release of a DbGuard named app_create. Order matters:
     * the cipher must exist before cipherKeys is copied from registry.target, and app.pref0 must
     * be open before ConfigCommon reads it and before the font and pool sizing use the config.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        DbGuard guard = new DbGuard(this, "app_create");
        guard.acquire();
        // Made early because showToast posts both its show and hide tasks to this handler.
        mainHandler = new Handler(getMainLooper());

        grantShareUris();

        services = new ConfigBinder(this);

        // 既定ロケールの保存
        locale = AppIdUtils.getLocale(getResources());
        // Stays empty unless the API 28 branch below finds a process name.
        String processName = "";
        try {
            // Written only when missing, so it keeps the locale of the first launch.
            // createWithSavedLocale falls back to it when no locale_set.txt exists.
            File defLangFile = new File(getFilesDir(), "locale_def.txt");
            if (!defLangFile.exists()) {
                StringBuilder sb = new StringBuilder();
                String language;
                String s = locale.getLanguage();
                if (s == null) {
                    language = "";
                } else {
                    language = s;
                }
                // Stored as language-country-variant with null parts as empty strings. For
                // example, language en, country US and no variant give en-US-.
                StringBuilder append = sb.append(language).append("-");
                String country;
                String s2 = locale.getCountry();
                if (s2 == null) {
                    country = "";
                } else {
                    country = s2;
                }
                StringBuilder append2 = append.append(country).append("-");
                String variant;
                String s3 = locale.getVariant();
                if (s3 == null) {
                    variant = "";
                } else {
                    variant = s3;
                }
                FileUtils2.writeString(defLangFile, append2.append(variant).toString());
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }

        // プロセスの区別
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and up, WebView will not share one data directory between processes, so
            // each process other than the main one gets its own suffix.
            try {
                String packageName = getPackageName();
                if (Build.VERSION.SDK_INT >= 28) {
                    processName = Application.getProcessName();
                } else {
                    int myPid = android.os.Process.myPid();
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                        if (processes != null) {
                            for (ActivityManager.RunningAppProcessInfo info : processes) {
                                if (info != null && info.pid == myPid) {
                                    processName = info.processName;
                                    break;
                                }
                            }
                        }
                    }
                }
                // When no name was found, the fixed suffix makes it differ from the package name,
                // so a suffix is still set. For example, package p becomes p.what.
                if (TextUtils.isEmpty(processName)) {
                    processName = packageName + ".what";
                }
                // The main process's name equals the package name, so it keeps the default WebView
                // directory.
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception ex) {
                Utils.logError(ex);
            }
        }

        // ロードインスタンス
        primaryLoader = new AppServices(this, 3);
        secondaryLoader = new AppServices(this, 4);
        adManager = new AdLoader(this);
        dataStore = new ShareStore(this, 0);
        tertiaryLoader = new AppServices(this, 2);
        Context applicationContext = getApplicationContext();
        registry = new MultiCallback(16);
        // Two 16-byte SecureRandom values are written once to files a and b and read back on every
        // launch, so the cipher is built from the same bytes each time. A failure is logged and
        // leaves registry.target unchanged.
        try {
            File dir = applicationContext.getFilesDir();
            SecureRandom random = new SecureRandom();
            File f1 = new File(dir, "a");
            if (!f1.exists()) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                FileUtils.writeByteArrayToFile(f1, bytes);
            }
            File f2 = new File(dir, "b");
            if (!f2.exists()) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                FileUtils.writeByteArrayToFile(f2, bytes);
            }
            registry.target = new AesCipher(
                FileUtils.readFileToByteArray(f1),
                FileUtils.readFileToByteArray(f2)
            );
        } catch (Exception ex) {
            Utils.logError(ex);
        }
        cipherKeys = (AesCipher) registry.target;
        serviceHub = new ConfigBinder(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Every concrete subclass must be App, or this cast throws; the fields set below belong to
        // App.
        App app = (App) this;
        app.pref0 = ConfigBase.openDB(app);
        app.itemList = new ItemList();
        app.buttonSize = app.getResources().getDimensionPixelSize(R.dimen.button_size);
        Resources resources = app.getResources();
        // The shorter screen side in pixels; a 1080 by 2400 display gives 1080.
        app.imageSize = Math.min(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            resources.getDimensionPixelSize(statusBarId);
        }
        app.gradientDrawable = new GradientStyler(app.getApplicationContext());
        app.clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        app.inputMethods = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        app.packageManager = app.getPackageManager();
        app.watchFile = new File(app.getApplicationContext().getFilesDir(), "svc_state/bin");
        app.reloadFlagFile = new File(app.getApplicationContext().getFilesDir(), "db_write");
        app.flagFile = new File(app.getFilesDir(), "svc_lock_temp");
        app.textLengthLimiter = new TextLengthLimiter(app);
        app.contacts = new ContactsProvider(app);
        app.config = ConfigCommon.getInstance(app.pref0);
        // The custom date pattern uses the saved language's locale when it parses as valid,
        // otherwise the startup locale. An invalid pattern falls back to app.dateFormat.
        try {
            String date = app.config.date;
            String language = AppIdUtils.getLanguage(app);
            Locale dateLocale = AppIdUtils.isValidLocale(language) ? AppIdUtils.parseLocale(language) : app.locale;
            app.dateFormatCustom = new SimpleDateFormat(date, dateLocale);
        } catch (Exception ex) {
            app.dateFormatCustom = app.dateFormat;
        }
        app.readMaxLimit();
        (app.fontServices = new AppServices(app, 5)).loadFont(app.config.font);
        // The item pool is sized to the config's count plus 100.
        app.itemPool = new PageItemFactory(app.config.count() + 100);
        if (app.config.onUpdateBase(58)) {
            app.config.saveInstance();
        }
        // Released last, so the guarded section covers the whole setup.
        guard.release();
    }

    /**
     * Saves the code, then rebuilds localeContext even when the code has not changed. Only when it
     * changed, and no info file exists for the language read back after saving, is msChkInfo reset
     * to 0.
     */
    public final void changeLanguage(String code) {
        String code2 = AppIdUtils.getLanguage(this);
        AppIdUtils.setLanguage(this, code);

        localeContext = LocaleContextWrapper.createWithSavedLocale(this);

        if (TextUtils.equals(code2, code)) {
            return;
        }
        File file = InfoDownloadTask.getInfoFile(this, AppIdUtils.getLanguage(this));
        if (!file.exists()) {
            ((App) this).config.msChkInfo = 0L;
        }
    }

    /**
     * MultiDex.install runs once the base context is attached and before onCreate, so classes in
     * secondary dex files can load during startup.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    public abstract ConfigCommon findConfig(String packageName);

    /**
     * Both subscription checks pass the App config and true to registry.canApply; hasSubscription
     * also passes the package name before any_subs.
     */
    public final boolean hasAnySubscription() {
        return registry.canApply(((App) this).config, true, "any_subs");
    }

    public final boolean hasSubscription(String packageName) {
        return registry.canApply(((App) this).config, true, packageName, "any_subs");
    }

    /**
     * Encrypts the UTF-8 bytes with the shared cipher and returns Base64 text. Null or empty
     * input, or any failure, returns null, so a caller cannot tell an empty input from an error.
     */
    public final String encryptText(String clipboardText) {
        if (TextUtils.isEmpty(clipboardText)) {
            return null;
        }
        try {
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the output on a single
            // line.
            byte[] bytes = cipherKeys.encryptor.doFinal(clipboardText.getBytes(AesCipher.UTF8));
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception ex) {
            Utils.logError(ex);
            return null;
        }
    }

    /**
     * Creates localeContext on first use, so strings follow the saved locale even before
     * changeLanguage is ever called.
     */
    public final String getLocalizedString(int messageId) {
        if (localeContext == null) {
            localeContext = LocaleContextWrapper.createWithSavedLocale(this);
        }
        return localeContext.getString(messageId);
    }

    public final void showLocalizedToast(int messageId, int duration) {
        if (localeContext == null) {
            localeContext = LocaleContextWrapper.createWithSavedLocale(this);
        }
        showToast(localeContext.getString(messageId), duration);
    }

    public final AdCoordinator getSecondaryStore() {
        if (secondaryStore == null) {
            secondaryStore = new AdCoordinator(this, 7);
        }
        return secondaryStore;
    }

    public final BillingController getActivityTracker() {
        if (activityTracker == null) {
            activityTracker = new BillingController(this);
        }
        return activityTracker;
    }

    /**
     * Picks the raw resource for this app's code and loads it through primaryLoader under the key
     * <code>_greitem, for example es_greitem. Any other code, or a null load, gives a fresh
     * GremoItem, so the result is never null.
     */
    public final GremoItem loadGremoItem() {
        JApCode code = AppEntries.copyHistory.code;
        String prefCode = code + "_greitem";
        GremoItem conf = null;
        switch (code) {
            case es:
                conf = (GremoItem) primaryLoader.loadConfigResource(R.raw.gitem_es, prefCode);
                break;
            case mb:
                conf = (GremoItem) primaryLoader.loadConfigResource(R.raw.gitem_mb, prefCode);
                break;
            case cp:
                conf = (GremoItem) primaryLoader.loadConfigResource(R.raw.gitem_cp, prefCode);
                break;
        }
        if (conf == null) {
            conf = new GremoItem();
        }
        return conf;
    }

    /**
     * Removes a pending hide, stores the message and duration, posts the show task, then schedules
     * a hide. The delay is 2000 ms for duration 0 (Toast.LENGTH_SHORT) and 4000 ms for any other
     * value. Removing the old hide first keeps an earlier toast's timer from cutting the new toast
     * short.
     */
    public final void showToast(CharSequence msg, int duration) {
        toastHelper.app.mainHandler.removeCallbacks(toastHelper.hideTask);
        toastHelper.message = msg;
        toastHelper.duration = duration;
        toastHelper.app.mainHandler.post(toastHelper.showTask);
        toastHelper.app.mainHandler.postDelayed(toastHelper.hideTask, toastHelper.duration == 0 ? 2000L : 4000L);
    }
}
