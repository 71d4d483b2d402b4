/*
 * Base screen that every subclass builds on. onCreate wraps the context in the saved locale and
 * sets the layout. On API 35 and up it makes the window draw edge to edge and sends insets to the
 * first-level content view. It then picks a banner ad host and loads it. The paused flag and
 * pendingTasks form a gate: runOrDefer queues work while paused, and onPostResume drains the queue
 * through resumeTask. onPause closes the gate again, saves the config and pauses the ads.
 */
package elsaren.global.screen;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.ads.AdEntry;
import app.base.BaseApplication;
import app.base.LocaleContextWrapper;
import app.base.Utils;
import app.callback.AdUiCallback;
import app.copyhistory.service.CopyMonitorService;
import app.dialog2.BaseDialogFragment;
import app.handlers.BillingHolder;
import app.handlers.CopyClickListener;
import app.handlers.MainFileObserver;
import app.settings.StateListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.socdm.d.adgeneration.ADG;

import java.util.ArrayList;
import java.util.Collections;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.BannerAd;
import elsaren.global.ads.InterstitialAdController;
import elsaren.global.ads.SortComparator;

import overlay.BorderView;

public abstract class ActivityBase<T extends BaseApplication> extends JAppCompatActivity {

    public final static int defaultCode = 0;

    public T app;
    public String pkgName;

    /**
     * Stopped in onPause when non-null; this class never assigns it.
     */
    public MainFileObserver fileObserver;

    /**
     * Returning 0 skips setContentView. The content frame then has no children, so on API 35 and
     * up no inset view is found and the missing-view report is sent.
     */
    public abstract int getLayoutId();

    public void onInitViews() {
    }

    public void onPrepare() {
    }

    public void onPostSetup() {
    }



    /**
     * Starts true, so runOrDefer queues work until the first onPostResume. onPause, onStop and
     * onSaveInstanceState set it back to true.
     */
    public boolean paused = true;
    public final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * The resume hook, run by onPostResume: reopens the gate, reloads the config, restarts file
     * watching, runs the queued tasks, resumes the ads, then calls onNewIntentExtra and onPrepare.
     */
    public final Runnable resumeTask = new BillingHolder(this, 0);


/**
 * With no parent, the layout params of the XML root are not applied until the view is added to a
 * parent. It needs inflater, which is set in onCreate.
 */
public View inflateView(int lid){
    return inflater.inflate(lid,null);
}

    public LayoutInflater inflater;
    /**
     * The last direct child of the content frame whose layout params carry margins. It is set only
     * on API 35 and up.
     */
    public View insetView;



    public void onConfigure(BaseDialogFragment df) {

    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Applies the saved locale before any resources are loaded. The method is final, so
        // subclasses cannot skip the wrap.
        super.attachBaseContext(LocaleContextWrapper.createWithSavedLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (T) getApplication();
        inflater = LayoutInflater.from(this);

        // This extra is optional. When it is non-empty, the title becomes "#" plus its value, for
        // example "#a.b.c".
        pkgName = getIntent().getStringExtra("pkg");

        if (!TextUtils.isEmpty(pkgName))
            this.setTitle("#" + pkgName);
        ((App) app).config = ConfigCommon.getInstance(((App) app).pref0);
        if (this.getLayoutId() != 0) {
            this.setContentView(getLayoutId());
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            insetRoot:
            {
                Window w = getWindow();
                ViewGroup ct = (ViewGroup) findViewById(android.R.id.content);
                if (ct != null) {
                    // Keeps overwriting the match, so when several children qualify, the last one
                    // wins.
                    for (int i = 0; i < ct.getChildCount(); i++) {
                        View cc = ct.getChildAt(i);
                        if (cc.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            insetView = cc;
                        }
                    }
                }

                ViewGroup cc = (ViewGroup) insetView;
                if (w != null && ct != null && cc != null) {
                    WindowCompat.setDecorFitsSystemWindows(w, false);
                    w.setStatusBarColor(Color.TRANSPARENT);
                    w.setNavigationBarColor(Color.TRANSPARENT);
                    w.setStatusBarContrastEnforced(false);
                    w.setNavigationBarContrastEnforced(false);

                    BorderView bv = new BorderView(this);
                    // Added after the layout, so it is the last child of the frame and draws over
                    // the content.
                    ct.addView(bv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewCompat.setOnApplyWindowInsetsListener(ct, new AdUiCallback(cc, bv, 8));
                    // Leaves the block early, so the report below runs only when the window, the
                    // content frame or the inset child is missing.
                    break insetRoot;
                }
                // Wrapped in a try so that a failure to report cannot abort onCreate.
                try {
                    FirebaseCrashlytics.getInstance()
                            .recordException(new Exception("// " + "inset root view not found"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        app.adManager.tracker.getAdHelper().reload();
        // 表示できる広告ホストを選ぶ
        AdHost2 host = new BannerAd(this);
        if (!host.hasBannerArea()) {
            host = new InterstitialAdController(this);
            if (!host.hasBannerArea()) {
                host = null;
            }
        }
        adManager = host;
        if (this.adManager != null && this.adManager.hasBannerArea()) {
            // The list is built only once per host object. Shuffling before the sort matters
            // because Collections.sort is stable, so items that SortComparator(0) ranks equal keep
            // a random order between them.
            if (this.adManager.ads == null) {
                this.adManager.ads = new ArrayList<>();
                this.adManager.loadBanner();
                Collections.shuffle(this.adManager.ads);
                Collections.sort(this.adManager.ads, new SortComparator(0));
            }
            this.adManager.refreshAds();
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void onNewIntentExtra(Intent intent) {
    }

    public AdHost2 adManager;

    @Override
    public void onStop() {
        paused = true;
        super.onStop();
    }

    @Override
    public void onPause() {
        // Order: close the gate, save and notify, stop file watching, pause the ads, then call
        // super. After that it broadcasts event 2 with the class name hash, which is the same for
        // every instance of one subclass.
        paused = true;
        saveAndNotify();
        if (this.fileObserver != null)
            fileObserver.stopWatching();
        if (this.adManager != null && this.adManager.hasBannerArea()) {
            // Iterates under the list's own lock. Only entries of type 0 are cast to ADG and
            // stopped.
            synchronized (adManager.tracked) {
                ArrayList entries = adManager.tracked;
                for (int i = 0, n = entries.size(); i < n; i++) {
                    AdEntry entry = (AdEntry) entries.get(i);
                    if (entry.kind == 0)
                        ((ADG) entry.payload).stop();
                }
            }
            ArrayList items = adManager.ads;
            if (items != null) {
                for (int i = 0, n = items.size(); i < n; i++)
                    ((AdItem) items.get(i)).pause();
            }
            adManager.onPause();
        }

        super.onPause();
        this.sendBroadcast(CopyMonitorService.eventWith(2, this.getClass().getName().hashCode()));
    }

    /**
     * Saves the shared config, then broadcasts CopyService action 4. onPause calls it every time
     * the screen is left.
     */
    public void saveAndNotify() {
        ((App) app).config.saveInstance();
        ((App) app).sendBroadcast(CopyService.createActionIntent(4));
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // onPostResume runs on the UI thread, so runOnUiThread runs resumeTask at once, after the
        // resume has finished.
        this.runOnUiThread(resumeTask);
    }

    /**
     * Runs r now once resumed; otherwise the next resumeTask runs it.
     */
    public final void runOrDefer(Runnable r) {
        if (paused) {
            pendingTasks.add(r);
        } else {
            r.run();
        }
    }

    public void onFlagChanged(boolean isLight) {

    }

    @Override
    public final void onResume() {
        // An exception from super.onResume is logged rather than crashing the screen.
        try {
            super.onResume();
        } catch (Exception e) {
            Utils.logError(e);
        }
    }

    @Override
    public void onDestroy() {
        // adManager may be null when no host had a banner area.
        Utils.destroyQuietly(this.adManager);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Closes the gate, so work passed to runOrDefer after the state is saved waits for the
        // next resume.
        paused = true;

        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            Utils.logError(e);
        }
    }


    public final void lockRotation() {
        // Locks the current orientation. For example, ROTATION_90 maps to landscape, and
        // ROTATION_0 falls to the default case, portrait.
        int rot = getWindowManager().getDefaultDisplay().getRotation();
        switch (rot) {
            default: //縦
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90: //横
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180: //逆縦
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270: //逆横
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    /**
     * A null requestCode starts the screen without expecting a result. If launching fails, it
     * opens general settings and shows a toast. Each step has its own try, so the toast still
     * shows when the fallback fails.
     */
    public final void openAccessibilitySettings(Integer requestCode) {
        onBeforeSettings();
        Intent i_aas = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        try {
            if (requestCode == null)
                startActivity(i_aas);
            else
                startActivityForResult(i_aas, requestCode);
        } catch (Exception e) {
            Utils.logError(e);
            try {
                Intent i_s = new Intent(Settings.ACTION_SETTINGS);
                try {
                    startActivity(i_s);
                } catch (Exception e2) {
                    Utils.logError(e2);
                }
                app.showLocalizedToast(R.string.gl_aas_not_found, Toast.LENGTH_LONG);
            } catch (Exception e1) {
                Utils.logError(e1);
            }
        }
    }

    public void onBeforeSettings() {

    }

    public final void regBooleanPref(View v) {
        bindCheckBoxPref(v, null);
    }

    /**
     * チェックした後の共通処理
     * イベントの付け替えをする
     *
     * @param v CompoundButton型
     */
    public final void bindCheckBoxPref(View v, StateListener l) {
        // v must be a CompoundButton, or the cast throws. The stored value is applied before the
        // new CopyClickListener is attached, and l may be null. Calling this again replaces the
        // previous listener.
        CompoundButton cb = (CompoundButton) v;
        cb.setOnClickListener(null);
        cb.setChecked(app.serviceHub.readFlag(cb));
        cb.setOnClickListener(new CopyClickListener(this, cb, l, 0));
    }

    public final void reloadBooleanPref(View v) {
        CompoundButton cb = (CompoundButton) v;
        cb.setChecked(app.serviceHub.readFlag(cb));
    }

    public final void restartActivity() {
        // Reuses the current intent, so the new instance gets the same extras. The zero
        // transitions around finish suppress the animation.
        Intent intent = this.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        finish();
        this.overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public final boolean isGone() {
        return this.isFinishing() || this.isDestroyed();
    }

    public final void requestOverlayPermission() {
        try {
            // Uses request code 1. Any failure to launch is dropped silently.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
        } catch (Exception ignored) {
        }
    }

    public final void takeUriPermission(Uri uri, int flags) {
        try {
            final ContentResolver resolver = getContentResolver();
            // Any exception is logged instead of thrown, such as a SecurityException when the
            // grant for uri cannot be persisted.
            if (resolver != null)
                resolver.takePersistableUriPermission(uri, flags);
        } catch (Exception e) {
            Utils.logError(e);
        }
    }
}
