package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Reads one fixed string resource and passes it to callback. Only callback and context vary
 * between instances.
 */
public final class ShowStringLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;
    public final Context context;

    public ShowStringLambda(u1.c_2 callback, Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ShowStringLambda(this.callback, this.context, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        // Runs on a fresh copy made by i, so this instance's fields are never changed. scope is
        // not used.
        return ((ShowStringLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        Context context = this.context;
        String string = context.getString(2131361913);
        this.callback.invoke(string);
        return j1.k_2.a;
    }
}
