package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Formats a string resource with the exception's message and passes the result to callback.
 */
public final class ReportErrorMessageLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;
    public final Context context;
    public final Exception error;

    public ReportErrorMessageLambda(u1.c_2 callback, Context context, Exception error, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.error = error;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ReportErrorMessageLambda(this.callback, this.context, this.error, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ReportErrorMessageLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        Exception error = this.error;
        Object[] args = new Object[1];
        String message = error.getMessage();
        // getMessage may return null, which String.format would print as "null", so an empty
        // string is used instead.
        if (message == null) {
            message = "";
        }
        args[0] = message;
        Context context = this.context;
        // For example, a message "timeout" becomes the single format argument.
        String string = context.getString(2131361931, args);
        this.callback.invoke(string);
        return j1.k_2.a;
    }
}
