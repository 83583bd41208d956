package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Formats a string resource with count as its only argument and passes the result to callback.
 */
public final class ShowFormattedCountLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;
    public final Context context;
    /**
     * Captured at construction, so a later change at the source does not reach an instance that
     * already exists.
     */
    public final int count;

    public ShowFormattedCountLambda(u1.c_2 callback, Context context, int count, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.count = count;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ShowFormattedCountLambda(this.callback, this.context, this.count, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowFormattedCountLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        // count is boxed so getString can pass it to String.format as the one argument.
        Object[] args = {new Integer(this.count)};
        Context context = this.context;
        String string = context.getString(2131361932, args);
        this.callback.invoke(string);
        return j1.k_2.a;
    }
}
