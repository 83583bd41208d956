package com.tencent.calveno_2d_demo;

/**
 * Runs a no-argument callback once for each run of k. Whatever callback returns is dropped.
 */
public final class InvokeCallbackLambda extends p1.i_2 implements u1.e_2 {
    public final u1.a_2 callback;

    public InvokeCallbackLambda(u1.a_2 callback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new InvokeCallbackLambda(this.callback, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        // i makes a fresh copy bound to continuation. scope is not used.
        return ((InvokeCallbackLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        this.callback.invoke();
        return j1.k_2.a;
    }
}
