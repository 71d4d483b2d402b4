/*
 * Dialog button listener that dispatches on kind with two untyped objects: it starts a purchase,
 * stores a new password, opens the accessibility settings, resets the language, or asks for the
 * notification permission.
 */
package app.handlers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.dialog2.AccessibilityDialog;
import app.dialog2.LanguageDialog;
import app.dialog2.NotificationPermissionDialog;
import app.screen.PasswordChecker;
import app.screen.SettingsPage;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.JSubsActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener
{
  public final int kind;
  public final Object first, second;

  public DialogClickHandler(final Object one, final Object two, final int kind)
  {
      this.kind = kind;
      this.first = one;
      this.second = two;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which)
  {
      switch(this.kind)
      {
      case 0:
      {
          final ActivityBase screen = (JSubsActivity)this.first;
          // second is the product id, passed to the tracker's purchase along with the screen.
          screen.app.getActivityTracker().purchase(screen, (String)this.second);
      } break;
      case 1:
      {
          PasswordChecker dc = (PasswordChecker) this.first;
          SettingsPage user = (SettingsPage)dc.packageName;
          // second holds the new password; after saving, the row is rebound with the checker's
          // text view and the main tab handles a back step.
          user.app.config.pass = (String)this.second;
          user.mainActivity.saveAndNotify();
          user.bindPassRow((View)dc.text);
          user.mainActivity.mainTab.handleBack(false);
      } break;
      case 2:
      {
          ((ActivityBase)this.second).openAccessibilitySettings(((AccessibilityDialog)this.first).request);
      }
      break;
      case 3:
      {
        final LanguageDialog holder = (LanguageDialog)this.first;
        // After changeLanguage is called with null, the dialog is closed and the activity
        // restarted.
        holder.application.changeLanguage(null);
        holder.dismiss();
        final ActivityBase context = (ActivityBase)this.second;
        context.restartActivity();
      } break;
      default:
      {
        // The request is made only when the permission is missing and the device runs API 33 or
        // later, the level at which POST_NOTIFICATIONS became a runtime permission.
        if(ContextCompat.checkSelfPermission((ActivityBase)this.second, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
          final ActivityResultLauncher launcher = ((NotificationPermissionDialog)this.first).permissionLauncher;
          // If there is no launcher, the request is skipped without error.
          if(launcher != null) launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
      } break;
      }
    }
}
