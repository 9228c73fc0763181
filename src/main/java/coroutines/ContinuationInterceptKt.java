package coroutines;

import checks.ParameterChecks;

import coroutine.Continuation;

import coroutineimpl.ContinuationImpl;

public class ContinuationInterceptKt {
    /**
     * Returns the intercepted form when the argument is a ContinuationImpl that has one. Otherwise
     * the argument itself is returned as it came in.
     */
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        ParameterChecks.checkNotNullParameter(continuation, "<this>");
        ContinuationImpl impl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (impl != null) {
            Continuation<Object> intercepted = impl.getInterceptedContinuation();
            if (intercepted != null) {
                continuation = intercepted;
            }
        }
        return (Continuation<T>) continuation;
    }
}
