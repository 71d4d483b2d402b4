/*
 * Returns, through Function0, the result of one of three argument-free static factories picked by
 * kind; unlike the sibling suppliers it holds no target.
 */
package app.bridge;

import androidx.activity.ImmLeaksCleaner;
import androidx.activity.result.ActivityResultRegistry;

import kotlin.jvm.functions.Function0;

public final class DefaultSupplier implements Function0 {
   public final int kind;

   public DefaultSupplier(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return ImmLeaksCleaner.a();
         case 1:
            return ActivityResultRegistry.a();
         // Kind 2 and every other value end here.
         default:
            return com.socdm.d.adgeneration.adloader.b.b();
      }
   }
}
