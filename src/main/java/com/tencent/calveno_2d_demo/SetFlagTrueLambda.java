/*
 * Suspend block that writes TRUE into flagState; CloudRenderListener launches it on the main
 * dispatcher after the first video frame.
 */
package com.tencent.calveno_2d_demo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetFlagTrueLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final B.g0_2 flagState;

    public SetFlagTrueLambda(B.g0_2 flagState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.flagState = flagState;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // The copy shares flagState with this instance, so its write lands on the same object.
        return new SetFlagTrueLambda(this.flagState, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((SetFlagTrueLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        // Rethrows on a failed resume, which leaves flagState untouched.
        ResultKt.throwOnFailure(result);
        // It only ever writes true, so running the block again leaves the value unchanged.
        this.flagState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
