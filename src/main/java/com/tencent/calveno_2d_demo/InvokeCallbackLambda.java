package com.tencent.calveno_2d_demo;

/**
 * Runs a no-argument callback once for each run of k. Whatever callback returns is dropped.
 */
public final class InvokeCallbackLambda extends p1.i_2 implements u1.e_2 {
    public final u1.a_2 callback;

    public InvokeCallbackLambda(u1.a_2 callback, n1.e_2 continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override // p1.i_2
    public final n1.e_2 i(Object scope, n1.e_2 continuation) {
        return new InvokeCallbackLambda(this.callback, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        // i makes a fresh copy bound to continuation. scope is not used.
        return ((InvokeCallbackLambda) i(scope, (n1.e_2) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        this.callback.invoke();
        return j1.k_2.a;
    }
}
