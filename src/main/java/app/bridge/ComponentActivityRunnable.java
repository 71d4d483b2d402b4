/*
 * Runs one of two static ComponentActivity hooks on the stored activity: kind 0 calls h, and every
 * other value falls back to k.
 */
package app.bridge;

import androidx.activity.ComponentActivity;

public final class ComponentActivityRunnable implements Runnable {
   public final int kind;
   public final ComponentActivity activity;

   public ComponentActivityRunnable(ComponentActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ComponentActivity.h(this.activity);
            return;
         default:
            ComponentActivity.k(this.activity);
      }
   }
}
