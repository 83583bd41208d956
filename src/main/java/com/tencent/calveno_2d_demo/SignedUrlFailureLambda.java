/*
 * Suspend block that passes the fixed text "Failed to build signed URL" to callback. Unlike the
 * blocks that read string resources, this text does not come from resources and is the same for
 * every locale.
 */
package com.tencent.calveno_2d_demo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SignedUrlFailureLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;

    public SignedUrlFailureLambda(Function1 callback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // Only callback is captured, so the copy needs nothing but the new continuation.
        return new SignedUrlFailureLambda(this.callback, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((SignedUrlFailureLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        // A failed resume is rethrown before callback is reached.
        ResultKt.throwOnFailure(result);
        this.callback.invoke("Failed to build signed URL");
        return Unit.INSTANCE;
    }
}
