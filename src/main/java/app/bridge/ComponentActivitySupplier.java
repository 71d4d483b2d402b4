/*
 * Computes a value on demand by passing the stored activity to one of five static
 * ComponentActivity methods picked by mode; no result is kept here, so each invoke calls the
 * method again.
 */
package app.bridge;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

public final class ComponentActivitySupplier implements Function0 {
   public final int mode;
   public final ComponentActivity activity;

   public ComponentActivitySupplier(ComponentActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      switch(this.mode) {
         case 0:
            return ComponentActivity.l(this.activity);
         case 1:
            return ComponentActivity.g(this.activity);
         case 2:
            return ComponentActivity.i(this.activity);
         case 3:
            return ComponentActivity.d(this.activity);
         // Mode 4 and any out-of-range mode, including negatives, both reach c.
         default:
            return ComponentActivity.c(this.activity);
      }
   }
}
