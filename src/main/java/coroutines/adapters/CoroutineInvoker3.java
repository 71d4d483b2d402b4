/*
 * One Function3 class stands in for four kotlinx.coroutines callbacks. The kind value picks a
 * static library helper, and invoke passes the stored target first, then the three arguments cast
 * to that helper's parameter types.
 */
package coroutines.adapters;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.selects.SelectInstance;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

public final class CoroutineInvoker3 implements Function3 {
   public final int kind;
   public final Object target;

   public CoroutineInvoker3(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      // kind selects which library callback this instance stands for
      switch (this.kind) {
         case 0:
            // A null argument passes through the casts, but a non-null one of the wrong type
            // throws ClassCastException.
            return CancellableContinuationImpl.a((Function1)this.target, (Throwable)first, second, (CoroutineContext)third);
         case 1:
            return BufferedChannel.b((BufferedChannel)this.target, (SelectInstance)first, second, third);
         case 2:
            return MutexImpl.c((MutexImpl)this.target, (SelectInstance)first, second, third);
         // Any kind other than 0, 1 or 2 lands here, so the target must then be a
         // SemaphoreAndMutexImpl.
         default:
            return SemaphoreAndMutexImpl.a((SemaphoreAndMutexImpl)this.target, (Throwable)first, (Unit)second, (CoroutineContext)third);
      }
   }
}
