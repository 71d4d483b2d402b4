package app.bridge;

import android.content.IntentSender;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.profileinstaller.DeviceProfileWriter;
import androidx.profileinstaller.ProfileInstaller;

import com.unity3d.ads.InitializationListener;
import com.unity3d.services.core.properties.SdkProperties;

import app.info2.PopupView;

import app.base.Utils;

import app.info2.ProgressState;

public final class ProgressRunnable implements Runnable {
   public final int kind;
   public final Object activity;
   public final int index;
   public final Object argument;

   public ProgressRunnable(Object activity, int index, int kind, Object argument) {
      this.kind = kind;
      this.activity = activity;
      this.index = index;
      this.argument = argument;
   }

   public ProgressRunnable(ProgressState state, PopupView popup, int total) {
      this.kind = 3;
      this.activity = state;
      this.argument = popup;
      this.index = total;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ComponentActivity$activityResultRegistry$1.d((ComponentActivity$activityResultRegistry$1)this.activity, this.index, (ActivityResultContract.SynchronousResult)this.argument);
            return;
         case 1:
            ComponentActivity$activityResultRegistry$1.c((ComponentActivity$activityResultRegistry$1)this.activity, this.index, (IntentSender.SendIntentException)this.argument);
            return;
         case 2:
            SdkProperties.d((InitializationListener)this.activity, this.index, (String)this.argument);
            return;
         case 3:
            ProgressState state = (ProgressState)this.activity;
            PopupView popup = (PopupView)this.argument;
            int current = state.current;
            // the progress bar is scaled to 0..1000
            int scaled = 1000 * current;
            int total = this.index;
            int progress = Utils.clamp(scaled / total, 0, 1000);
            popup.progressBar.setProgress(progress);
            StringBuilder builder = new StringBuilder();
            String text = builder.append(state.current).append('/').append(total).toString();
            if (Utils.isVisible(popup.countView)) {
               popup.countView.setText(text);
            } else {
               popup.messageView.setText(text);
            }

            return;
         case 4:
            DeviceProfileWriter.a((DeviceProfileWriter)this.activity, this.index, this.argument);
            return;
         default:
            ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback)this.activity, this.index, this.argument);
      }
   }
}
