/*
 * Supplies a saved-state Bundle by delegating to one of two static helpers chosen by kind: 0
 * treats the target as a ComponentActivity and uses e, and any other value treats it as a
 * SavedStateHandle and uses a.
 */
package app.bridge;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateSaver implements SavedStateRegistry.SavedStateProvider {
   public final int kind;
   public final Object activity;

   public SavedStateSaver(Object activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Bundle saveState() {
      switch(this.kind) {
         case 0:
            Bundle activityState = ComponentActivity.e((ComponentActivity)this.activity);
            return activityState;
         default:
            Bundle handleState = SavedStateHandle.a((SavedStateHandle)this.activity);
            return handleState;
      }
   }
}
