/*
 * Base activity for the copy-history screens. Before the base onCreate it applies the configured
 * theme and caches theme attributes into app.dbGuard. It also offers shared helpers:
 * requesting the legacy storage permissions, picking documents, launching the phone book companion
 * app, handling dialog results, binding toggle rows to stored state, inflating views through the
 * view helper, and immersive mode. isSaveEnabled is false only for NotificationCloseActivitySvc,
 * which skips the theme step.
 */
package elsaren.copyhistory.screen;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.base.AppEntries;
import app.base.Utils;
import app.dialog.ClickListener2;
import app.filelock.DbGuard;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;
import elsaren.global.screen.ActivityBase;

public abstract class ActivityCommon extends ActivityBase< App> {
  public static final int DEFAULT_VALUE = 0;

  public final ActivityCommon activity = this;

  public boolean isSaveEnabled() {
    return !(this instanceof NotificationCloseActivitySvc);
  }

  public final boolean requestStoragePermission(int requestPermId) {
    // On API 33 and later this returns true without asking. Below that, both read and write
    // storage permissions must already be granted, otherwise a request is made.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) && (checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED || checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
      // 表示中のToastを消してから許可を求める
      final Toast toast = app.toastHelper.toast;
      if (toast != null) toast.cancel();
      // Returns false right after asking, so callers must wait for the permission result tagged
      // with requestPermId before they continue.
      requestPermissions( new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPermId);
      return false;
    } else {
      return true;
    }
  }

  public final void openDocument(final int requestCode) {
    final Intent intent = new Intent();
    // Accepts any MIME type, limited to openable documents. Read, write and persistable grants are
    // requested, and the result arrives under requestCode.
    intent.setType( "*/*");
    intent.addCategory( Intent.CATEGORY_OPENABLE);
    intent.setAction( Intent.ACTION_OPEN_DOCUMENT);
    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.addFlags( Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    startActivityForResult( intent, requestCode);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    if (isSaveEnabled()) {
      final App app = (App) getApplication();
      // setTheme must run before super.onCreate so the theme is in effect when the base class
      // builds its views.
      setTheme( ThemeColors.themeAt( app.config.theme));

      // テーマの属性値をキャッシュする
      final DbGuard themeCache = app.dbGuard;
      final Resources.Theme theme = getTheme();
      themeCache.theme = theme;
      // A single shared TypedValue is reused. iconColor is copied out of value.data before the
      // second resolveAttribute overwrites it, so the second result stays only in that shared
      // value.
      final TypedValue value = (TypedValue) themeCache.typedValue;
      theme.resolveAttribute( R.attr.iroIcon, value, true);
      themeCache.iconColor = value.data;
      ((Resources.Theme) themeCache.theme).resolveAttribute( android.R.attr.selectableItemBackground, value, true);
    }

    super.onCreate( savedInstanceState);
  }

  public final void handleDialogResult(final Runnable d, int id) {
    // An id of -1 sets tabCon and saves; any other id shows a cancel toast. In both cases d is
    // passed on to runOrDefer.
    if (id == -1) {
      app.config.tabCon = true;
      saveAndNotify();
    } else {
      app.showLocalizedToast( R.string.cancel_operation, Toast.LENGTH_SHORT);
    }
    runOrDefer( d);
  }

  public final void openPhoneBook() {
    // When the companion app is installed it is started by explicit class name with request code
    // 3; otherwise its store page is opened.
    if (AppEntries.phonebookEntry.isInstalled(activity)) {
      final Intent intent = new Intent();
      intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.setClassName( "elsaren.exphonebook", "elsaren.exphonebook.ExActivity");
      startActivityForResult( intent, 3);
    } else {
      app.services.openStoreListing( "elsaren.exphonebook");
    }
  }

  public void rowBool(final View v) {
    bindToggle(v, null);
  }

  public final void bindToggle(final View v, final Runnable r) {
    @SuppressWarnings("ConstantConditions")
    final CompoundButton compoundButton = Utils.findViewOfType( v, CompoundButton.class);
    compoundButton.setOnClickListener( null);
    // The button itself is made inert so the whole row v receives clicks through ClickListener2.
    // Its checked state is loaded from stateHelper for v.
    compoundButton.setClickable( false);
    compoundButton.setFocusable( false);
    compoundButton.setFocusableInTouchMode( false);
    compoundButton.setChecked( app.serviceHub.readFlag( v));
    v.setOnClickListener( new ClickListener2( this, compoundButton, v, r, 1));
  }

  @Override
  public final View inflateView(final int resId) {
    final View inflate = super.inflateView(resId);
    app.fontServices.applyFont(inflate);
    return inflate;
  }

  public final void hideSystemUi() {
    final Window window = getWindow();
    // Skipped when there is no window. Otherwise the navigation bar is hidden in sticky immersive
    // mode.
    if (window != null) {
      window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
	}
}
