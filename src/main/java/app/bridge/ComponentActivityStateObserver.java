/*
 * Relays lifecycle events to one of three static handlers chosen by kind: 0 and 1 pass the
 * activity to ComponentActivity.a or j, and any other value passes a registry to
 * SavedStateRegistry.a.
 */
package app.bridge;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public final class ComponentActivityStateObserver implements LifecycleEventObserver {
   public final int kind;
   /**
    * Cast anew on every event, so pairing kind with the wrong type throws ClassCastException only
    * at that point.
    */
   public final Object activity;

   public ComponentActivityStateObserver(Object activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
      switch(this.kind) {
         case 0:
            ComponentActivity.a((ComponentActivity)this.activity, owner, event);
            return;
         case 1:
            ComponentActivity.j((ComponentActivity)this.activity, owner, event);
            return;
         default:
            SavedStateRegistry.a((SavedStateRegistry)this.activity, owner, event);
      }
   }
}
