package p1;

import kotlin.coroutines.Continuation;

/**
 * Stand-in under R8's name for kotlin.coroutines.jvm.internal.SuspendLambda: i is create and k is
 * invokeSuspend, so a subclass runs wherever the coroutine library runs a suspend lambda.
 */
public abstract class i_2 extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public i_2(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Continuation i(Object value, Continuation completion);

    public abstract Object k(Object result);

    @Override
    public Continuation create(Object value, Continuation completion) {
        return i(value, completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        return k(result);
    }
}
