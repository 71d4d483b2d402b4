/*
 * Turns lifecycle events into one of two static calls chosen by kind: 0 forwards the dispatcher
 * and activity to ComponentActivity.f, and any other value forwards the helper and provider to
 * MenuHostHelper.b.
 */
package app.bridge;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ComponentActivityObserver implements LifecycleEventObserver {
   public final int kind;
   public final Object activity;
   /**
    * Typed Object like activity, and both are cast on each event, so a wrong pairing fails when an
    * event arrives, not at construction.
    */
   public final Object argument;

   public ComponentActivityObserver(Object activity, Object argument, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.argument = argument;
   }

   @Override
   public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
      switch(this.kind) {
         case 0:
            ComponentActivity.f((OnBackPressedDispatcher)this.activity, (ComponentActivity)this.argument, owner, event);
            return;
         default:
            MenuHostHelper.b((MenuHostHelper)this.activity, (MenuProvider)this.argument, owner, event);
      }
   }
}
