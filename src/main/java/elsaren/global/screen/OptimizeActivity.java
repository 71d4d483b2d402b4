/*
 * Guides the user through device settings that can keep the app running: it shows the brand and
 * model, warning sections, and a table of tappable rows. The rows cover the battery-optimization
 * exemption when it is not granted, a fix dialog, and every settings intent that resolves on the
 * device. Rows not yet recorded as tapped in glOptTap blink via bindRow. Warning flags are cached
 * in the secondary store, read in onCreate and recomputed in onPause. While warnings exist, back
 * scrolls to the close button instead of finishing, and regaining focus removes the battery row
 * once the exemption is granted.
 */
package elsaren.global.screen;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.base.AppEntries;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.Utils;
import app.dialog2.BatteryOptimizationDialog;
import app.dialog2.FixDialog;
import app.handlers.CopyClickListener;
import app.handlers.DialogClickListener;
import app.info.ClickSuppressor;
import app.core.AdCoordinator;
import app.screen.ChoiceCallback;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;

@SuppressLint("BatteryLife")
public class OptimizeActivity extends ActivityBase {
    public static final int defaultFlag;

    static {
        final int L;

        L = 0;
        defaultFlag = L;
    }

    public boolean foundWarnings = false;
    public boolean flagEnabled = false;

    public final BatteryOptimizationDialog batteryTask = new BatteryOptimizationDialog(0);
    public final FixDialog fixTask = new FixDialog(0);
    public View batteryRowView;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_optimize;
    }

    /**
     * Any failure reads as ignoring, so the battery row and the automatic dialog are then skipped.
     */
    public static boolean isIgnoringBattery(BaseApplication con) {
        try {
            final PowerManager pm = con.getSystemService(PowerManager.class);
            return pm.isIgnoringBatteryOptimizations(con.getPackageName());
        } catch (Exception e) {
            Utils.logError(e);
            return true;
        }
    }

    @Override
    public final void onPrepare() {
    }

    public final void bindRow(final View tr, final Object click, final Integer hashCode) {
        // A row blinks unless its key is already in glOptTap; a null key always blinks, which is
        // the case for the battery row.
        if ((hashCode == null) || (!((App) app).config.glOptTap.contains(hashCode))) {
            // Fades from 0 to 1 over one second, reversing forever until clearAnimation is called.
            final Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            animation.setStartOffset(0);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);

            tr.startAnimation(animation);
        }

        // The listener gets the key and the target, either a dialog or an intent, so a tap can act
        // on it and record the key.
        tr.setOnClickListener(new CopyClickListener(this, hashCode, click, 2));
    }

    @Override
    public final void onBackPressed() {
        // With warnings pending, back scrolls the close button into focus rather than leaving; the
        // screen only finishes when there are no warnings.
        if (foundWarnings) {
            final ScrollView sv = this.findViewById(R.id.sv);
            final View b = this.findViewById(R.id.close);
            sv.post(new ChoiceCallback(sv, b, 7));
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lockRotation();
        this.setTitle(R.string.gl_opt_about);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            int icon;
            switch (AppEntries.copyHistory.packageName) {
                case "elsaren.copyhistory":
                    icon = R.drawable.gl_toolbar_cp;
                    break;
                case "elsaren.menubutton":
                    icon = R.drawable.gl_toolbar_mb;
                    break;
                case "elsaren.easyscroll":
                    icon = R.drawable.gl_toolbar_es;
                    break;
                default:
                    icon = R.drawable.gl_info;
                    break;
            }
            ab.setIcon(icon);
            ab.setTitle(R.string.gl_opt_about);
        }

        final AdCoordinator store = app.getSecondaryStore();
        // Warning flags are computed once and cached in the store; bit 0 set means warnings were
        // found.
        Integer flags = (Integer) store.store;
        if (flags == null) {
            flags = FileUtils2.readOptimizeFlags((BaseApplication) store.owner);
            store.store = flags;
        }
        foundWarnings = (flags.intValue() & 1) != 0;
        flagEnabled = FileUtils2.isFlagEnabled(app);

        final TextView tv = this.findViewById(R.id.brand);
        String manufacturer;
        try {
            manufacturer = Build.MANUFACTURER;
            // Null or throwing Build fields become empty strings, so the label always joins two
            // strings with a space.
            if (manufacturer == null) {
                manufacturer = "";
            }
        } catch (Exception e) {
            Utils.logError(e);
            manufacturer = "";
        }
        String model;
        try {
            model = Build.MODEL;
            if (model == null) {
                model = "";
            }
        } catch (Exception e) {
            Utils.logError(e);
            model = "";
        }
        tv.setText(manufacturer + " " + model);

        regBooleanPref(this.findViewById(R.id.glOptWC));

        Utils.setVisible(this.findViewById(R.id.ll_found1), foundWarnings);
        Utils.setVisible(this.findViewById(R.id.opt_warns), foundWarnings);

        TableLayout tl = this.findViewById(R.id.tl);
        tl.removeAllViews();

        final boolean ignoring = isIgnoringBattery(app);
        // The exemption dialog opens automatically only when the flag is enabled and the exemption
        // is missing.
        if (flagEnabled && !ignoring) {
            batteryTask.showDefault(this);
        }

        if (!ignoring) {
            batteryRowView = this.inflater.inflate(R.layout.gl_activity_optimize_row, tl, false);
            final TextView itv1 = batteryRowView.findViewById(R.id.itv);
            itv1.setText(R.string.gl_opt_bat);

            tl.addView(batteryRowView);
            // Keeps a reference so that onWindowFocusChanged can remove this row once the
            // exemption is granted.
            bindRow(batteryRowView, batteryTask, null);
        }

        View tr0 = this.inflater.inflate(R.layout.gl_activity_optimize_row, tl, false);

        final TextView itv0 = tr0.findViewById(R.id.itv);
        itv0.setText(R.string.gl_opt2_fix);
        tl.addView(tr0);
        // The constant is this row's key in glOptTap, so tapping it once stops its blinking on
        // later visits.
        bindRow(tr0, fixTask, 1491946873);

        final PackageManager packageManager = this.getPackageManager();
        final Intent[] infoList = FileUtils2.settingsIntents();

        for (Intent intent : infoList) {
            if (packageManager != null) {
                try {
                    // Intents that resolve to no activity, or whose lookup throws, are left out,
                    // so only openable settings get a row.
                    if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        continue;
                    }
                } catch (Exception ignored) {
                    continue;
                }
                final View tr = this.inflater.inflate(R.layout.gl_activity_optimize_row, tl, false);

                final TextView itv = tr.findViewById(R.id.itv);
                ComponentName cn1 = intent.getComponent();
                String settingsActivity = cn1 == null ? "setting" : cn1.getClassName();
                itv.setText(settingsActivity);
                tl.addView(tr);

                ComponentName cn = intent.getComponent();
                String settingsPkg = cn == null ? "" : cn.getClassName();
                // The key is the hash of the component's class name, the same text shown as the
                // label.
                bindRow(tr, intent, settingsPkg.hashCode());
            }
        }

        this.findViewById(R.id.close).setOnClickListener(new DialogClickListener(this, 4));

        // Applies ClickSuppressor index 1 to every clickable view under root.
        Utils.clickAll(this.findViewById(R.id.root), new ClickSuppressor(1));
    }

    @Override
    public final void onPause() {
        AdCoordinator store = this.app.getSecondaryStore();
        // Recomputes the warning flags so the next onCreate reads fresh values rather than the
        // cached ones.
        store.store = FileUtils2.readOptimizeFlags((BaseApplication) store.owner);
        super.onPause();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs when focus returns, for example after a system settings screen; once the exemption
        // is granted, the battery row stops blinking, is hidden and is dropped, so the check
        // happens only once.
        if (hasFocus && (batteryRowView != null)) {
            final boolean ignoring = isIgnoringBattery(app);
            if (Utils.isVisible(batteryRowView) && ignoring) {
                batteryRowView.clearAnimation();
                batteryRowView.setVisibility(View.GONE);
                batteryRowView = null;
            }
        }
    }

}
