/*
 * One Function2 class stands for seven two-argument callbacks over coroutine context elements,
 * chosen by the kind fixed at construction. invoke casts the second argument to
 * CoroutineContext.Element and the first to the accumulator type that case expects. It then
 * forwards both to that case's static function and returns its result.
 */
package app.coroutines;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class ContextFunction implements Function2 {
    public final int kind;

    public ContextFunction(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        // A first argument of the wrong type for its case fails with ClassCastException at the
        // cast. Every kind above 5, and any negative kind, falls into the default case.
        switch (i) {
            case 0:
                return CombinedContext.a((String) obj, element);
            case 1:
                return CoroutineContext.DefaultImpls.a((CoroutineContext) obj, element);
            case 2:
                return CoroutineContextKt.c((Boolean) obj, element);
            case 3:
                return CoroutineContextKt.b((CoroutineContext) obj, element);
            case 4:
                return SafeCollector.a((Integer) obj, element);
            case 5:
                return ThreadContextKt.b(obj, element);
            default:
                // only a null accumulator is accepted here
                if (obj != null) {
                    throw new ClassCastException();
                }
                // The default case passes only the element on and returns null.
                ThreadContextKt.a(element);
                return null;
        }
    }
}
