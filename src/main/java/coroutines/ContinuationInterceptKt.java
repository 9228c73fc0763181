/*
 * Returns the intercepted form of a continuation. When it is a ContinuationImpl whose
 * intercepted() result is non-null, that result is returned; otherwise the continuation itself is
 * returned.
 */
package coroutines;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public class ContinuationInterceptKt {
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        // Throws if the receiver continuation is null.
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        ContinuationImpl impl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (impl != null) {
            Continuation<Object> intercepted = impl.intercepted();
            if (intercepted != null) {
                continuation = intercepted;
            }
        }
        return (Continuation<T>) continuation;
    }
}
