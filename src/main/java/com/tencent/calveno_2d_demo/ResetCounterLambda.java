/*
 * Suspend block that passes the local_render_downloading string to callback and then 0 to
 * countCallback, in that order and with no suspension between them.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ResetCounterLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final Context context;
    public final Function1 countCallback;

    public ResetCounterLambda(Function1 callback, Context context, Function1 countCallback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.countCallback = countCallback;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // Copies share all three captured values; only the continuation differs.
        return new ResetCounterLambda(this.callback, this.context, this.countCallback, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ResetCounterLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Context context = this.context;
        String string = context.getString(R.string.local_render_downloading);
        // The text goes out first. If callback throws, countCallback is not called and the count
        // stays as it was.
        this.callback.invoke(string);
        // Function1.invoke takes an Object, so zero is boxed; countCallback receives an Integer
        // with value 0.
        this.countCallback.invoke(new Integer(0));
        return Unit.INSTANCE;
    }
}
