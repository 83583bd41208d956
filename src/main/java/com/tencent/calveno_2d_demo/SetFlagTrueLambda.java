package com.tencent.calveno_2d_demo;

/**
 * Sets flagState to true. Running it again leaves the same value.
 */
public final class SetFlagTrueLambda extends p1.i_2 implements u1.e_2 {
    public final B.g0_2 flagState;

    public SetFlagTrueLambda(B.g0_2 flagState, n1.e_2 continuation) {
        super(2, continuation);
        this.flagState = flagState;
    }

    @Override // p1.i_2
    public final n1.e_2 i(Object scope, n1.e_2 continuation) {
        return new SetFlagTrueLambda(this.flagState, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((SetFlagTrueLambda) i(scope, (n1.e_2) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        this.flagState.setValue(Boolean.TRUE);
        return j1.k_2.a;
    }
}
