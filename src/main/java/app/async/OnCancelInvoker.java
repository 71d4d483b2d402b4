/*
 * Forwards a three-argument function call to one of two static handlers. An integer kind, fixed at
 * construction, picks the handler. Each handler receives the stored target and argument plus the
 * call's cause, value and coroutine context.
 */
package app.async;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;

/**
 * キャンセル時の処理を呼び出す。0: チャネル、それ以外: ミューテックス。
 */
public final class OnCancelInvoker implements Function3 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public OnCancelInvoker(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Casts the first argument to Throwable and the third to CoroutineContext, so other types
     * throw ClassCastException. Every kind except 0 takes the MutexImpl path, so target must then
     * be a MutexImpl.
     */
    @Override public final Object invoke(Object cause, Object value, Object context) {
        switch (kind) {
            case 0:
                // On this path target must be a Function1.
                return BufferedChannel.c((Function1) target, argument, (Throwable) cause, value, (CoroutineContext) context);
            default:
                return MutexImpl.b((MutexImpl) target, argument, (Throwable) cause, value, (CoroutineContext) context);
        }
    }
}
