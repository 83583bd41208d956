package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Formats a string resource with the exception's message and passes it to callback. Only the
 * resource id differs from ReportErrorMessageLambda.
 */
public final class ReportExceptionLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;
    public final Context context;
    public final Exception error;

    public ReportExceptionLambda(u1.c_2 callback, Context context, Exception error, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.error = error;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ReportExceptionLambda(this.callback, this.context, this.error, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ReportExceptionLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        Exception error = this.error;
        Object[] args = new Object[1];
        String message = error.getMessage();
        // A null message becomes "", so the formatted text shows nothing in its place rather than
        // "null".
        if (message == null) {
            message = "";
        }
        args[0] = message;
        Context context = this.context;
        String string = context.getString(2131361898, args);
        this.callback.invoke(string);
        return j1.k_2.a;
    }
}
