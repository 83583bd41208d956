package com.tencent.calveno_2d_demo;

/**
 * Passes a fixed English message to callback. It is not read from resources, so it is not
 * localised.
 */
public final class SignedUrlFailureLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;

    public SignedUrlFailureLambda(u1.c_2 callback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new SignedUrlFailureLambda(this.callback, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((SignedUrlFailureLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        this.callback.invoke("Failed to build signed URL");
        return j1.k_2.a;
    }
}
