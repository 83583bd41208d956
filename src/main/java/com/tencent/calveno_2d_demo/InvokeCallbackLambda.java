/*
 * Suspend block that calls callback once and completes with Unit; SdkEventListener launches it on
 * the main dispatcher so that callback runs there.
 */
package com.tencent.calveno_2d_demo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class InvokeCallbackLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 callback;

    public InvokeCallbackLambda(Function0 callback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new InvokeCallbackLambda(this.callback, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        // scope is ignored; a fresh copy bound to continuation runs at once with Unit as its
        // input.
        return ((InvokeCallbackLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        // Rethrows when the block is resumed with a failure, in which case callback is not called.
        ResultKt.throwOnFailure(result);
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
