/*
 * Checks ContinuationInterceptKt.intercepted. A ContinuationImpl whose context holds a
 * ContinuationInterceptor is swapped for what that interceptor returns. A ContinuationImpl with no
 * interceptor comes back as itself, and so does a continuation that is not a ContinuationImpl,
 * even when its context holds an interceptor. plain builds a bare continuation, and impl wraps one
 * in ContinuationImpl, which takes its context from that completion.
 */
package coroutines;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public class ContinuationInterceptKtTest {
    /**
     * resumeWith ignores its result, so resuming has no effect.
     */
    private static Continuation<Object> plain(CoroutineContext context) {
        return new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
    }

    private static ContinuationImpl impl(CoroutineContext context) {
        return new ContinuationImpl(plain(context)) {
            @Override
            protected Object invokeSuspend(Object result) {
                return result;
            }
        };
    }

    /** An interceptor that answers every continuation with the same wrapper. */
    private static class Interceptor implements ContinuationInterceptor {
        /**
         * The shared answer to every intercept. Its own context is empty, so it carries no
         * interceptor.
         */
        final Continuation<Object> wrapper = plain(EmptyCoroutineContext.INSTANCE);

        @Override
        @SuppressWarnings("unchecked")
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            // The unchecked cast is harmless because wrapper never uses the results it is given.
            return (Continuation<T>) wrapper;
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }

        @Override
        public CoroutineContext.Key<?> getKey() {
            // Returning ContinuationInterceptor.Key is what lets a context lookup with that key
            // find this object.
            return ContinuationInterceptor.Key;
        }

        @Override
        public <E extends Element> E get(CoroutineContext.Key<E> key) {
            // Java classes reach Kotlin interface default bodies through the generated
            // DefaultImpls class, so get and minusKey keep the library's lookup and removal by
            // key.
            return ContinuationInterceptor.DefaultImpls.get(this, key);
        }

        @Override
        public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
            return ContinuationInterceptor.DefaultImpls.minusKey(this, key);
        }

        @Override
        public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
            // This is a one-element context, so fold applies the operation once, to this element.
            return operation.invoke(initial, this);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return context;
        }
    }

    @Test
    public void interceptsThroughTheContextOrReturnsTheContinuation() {
        Interceptor interceptor = new Interceptor();
        // The interceptor is the whole context of the impl, so intercepted finds it and returns
        // wrapper.
        assertSame(interceptor.wrapper, ContinuationInterceptKt.intercepted(impl(interceptor)));

        ContinuationImpl withoutInterceptor = impl(EmptyCoroutineContext.INSTANCE);
        assertSame(withoutInterceptor, ContinuationInterceptKt.intercepted(withoutInterceptor));

        Continuation<Object> notImpl = plain(interceptor);
        assertSame(notImpl, ContinuationInterceptKt.intercepted(notImpl));
    }
}
