/*
 * Suspend block that formats the local_render_sdk_code string resource with count and passes the
 * text to callback.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShowFormattedCountLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final Context context;
    /**
     * Fixed when the instance is built; every run, including copies made by create, shows this
     * captured value and not a later one.
     */
    public final int count;

    public ShowFormattedCountLambda(Function1 callback, Context context, int count, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.count = count;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ShowFormattedCountLambda(this.callback, this.context, this.count, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowFormattedCountLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // count is boxed as the only format argument; with count 3, getString receives args
        // holding the Integer 3.
        Object[] args = {new Integer(this.count)};
        Context context = this.context;
        String string = context.getString(R.string.local_render_sdk_code, args);
        // callback gets the formatted String, and its return value is dropped.
        this.callback.invoke(string);
        return Unit.INSTANCE;
    }
}
