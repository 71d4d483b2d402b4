/*
 * Provides a value through Function0 by calling one of three static helpers chosen by kind: 0 and
 * 1 hand the target as a ComponentDialog to a or c, and other values hand it as a dispatcher to
 * OnBackPressedDispatcher.a.
 */
package app.bridge;

import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedDispatcher;

import kotlin.jvm.functions.Function0;

public final class ComponentDialogSupplier implements Function0 {
   public final int kind;
   public final Object activity;

   public ComponentDialogSupplier(Object activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return ComponentDialog.a((ComponentDialog)this.activity);
         case 1:
            return ComponentDialog.c((ComponentDialog)this.activity);
         default:
            return OnBackPressedDispatcher.a((OnBackPressedDispatcher)this.activity);
      }
   }
}
