/*
 * Suspend block that formats the local_render_url_failed string resource with the fixed argument
 * "API error" and passes the text to callback. It never suspends, so a single invokeSuspend call
 * does all the work and completes with Unit.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ApiErrorLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final Context context;

    public ApiErrorLambda(Function1 callback, Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // Each run gets its own instance, sharing callback and context; only the continuation
        // differs.
        return new ApiErrorLambda(this.callback, this.context, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ApiErrorLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Object[] args = {"API error"};
        Context context = this.context;
        // args has one element, so the resource is formatted with exactly one argument.
        String string = context.getString(R.string.local_render_url_failed, args);
        this.callback.invoke(string);
        return Unit.INSTANCE;
    }
}
