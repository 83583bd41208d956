package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Formats a string resource with the literal argument "API error" and passes the result to
 * callback.
 */
public final class ApiErrorLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;
    public final Context context;

    public ApiErrorLambda(u1.c_2 callback, Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ApiErrorLambda(this.callback, this.context, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ApiErrorLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        // The argument is a literal, so every run produces the same text.
        Object[] args = {"API error"};
        Context context = this.context;
        String string = context.getString(2131361903, args);
        this.callback.invoke(string);
        return j1.k_2.a;
    }
}
