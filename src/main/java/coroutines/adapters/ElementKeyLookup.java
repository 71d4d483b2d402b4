/*
 * Function1 that casts its argument to a CoroutineContext element, hands it to the a method of the
 * dispatcher key type chosen by kind, and returns that result.
 */
package coroutines.adapters;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class ElementKeyLookup implements Function1 {
   public final int kind;

   public ElementKeyLookup(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      CoroutineContext.Element element = (CoroutineContext.Element)value;
      // kind selects which dispatcher key converts the element
      switch (kind) {
         case 0:
            return ((CoroutineDispatcher.Key)null).a(element);
         // Every kind other than 0 uses the executor dispatcher key.
         default:
            return ((ExecutorCoroutineDispatcher.Key)null).a(element);
      }
   }
}
