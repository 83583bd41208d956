package com.tencent.calveno_2d_demo;

/**
 * Sets flagState to true. Running it again leaves the same value.
 */
public final class SetFlagTrueLambda extends p1.i_2 implements u1.e_2 {
    public final B.g0_2 flagState;

    public SetFlagTrueLambda(B.g0_2 flagState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.flagState = flagState;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new SetFlagTrueLambda(this.flagState, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((SetFlagTrueLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        this.flagState.setValue(Boolean.TRUE);
        return j1.k_2.a;
    }
}
