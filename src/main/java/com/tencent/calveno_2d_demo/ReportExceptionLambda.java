/*
 * Suspend block that formats the local_render_prepare_failed string resource with error's message
 * and hands the text to callback; it works like the other error blocks but uses a different
 * resource. Each run uses a copy from create that shares callback, context and error.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ReportExceptionLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final Context context;
    public final Exception error;

    public ReportExceptionLambda(Function1 callback, Context context, Exception error, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.error = error;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ReportExceptionLambda(this.callback, this.context, this.error, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ReportExceptionLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        // Rethrows if the block is resumed with a failure, so no message is produced then.
        ResultKt.throwOnFailure(result);
        Exception error = this.error;
        Object[] args = new Object[1];
        String message = error.getMessage();
        // An exception with no message, for example new RuntimeException(), gives null here; the
        // null is replaced by the empty string before formatting.
        if (message == null) {
            message = "";
        }
        args[0] = message;
        Context context = this.context;
        String string = context.getString(R.string.local_render_prepare_failed, args);
        this.callback.invoke(string);
        return Unit.INSTANCE;
    }
}
