package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Sets messageState to a string resource, then sets loadingState to true.
 */
public final class ShowLoadingStateLambda extends p1.i_2 implements u1.e_2 {
    public final Context context;
    public final B.g0_2 messageState;
    public final B.g0_2 loadingState;

    public ShowLoadingStateLambda(Context context, B.g0_2 messageState, B.g0_2 loadingState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.messageState = messageState;
        this.loadingState = loadingState;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ShowLoadingStateLambda(this.context, this.messageState, this.loadingState, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowLoadingStateLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        Context context = this.context;
        String string = context.getString(2131361830);
        // messageState is written before loadingState. If getString throws, neither state is
        // changed.
        this.messageState.setValue(string);
        this.loadingState.setValue(Boolean.TRUE);
        return j1.k_2.a;
    }
}
