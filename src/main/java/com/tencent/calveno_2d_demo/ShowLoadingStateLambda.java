/*
 * Suspend block that writes the cloud_render_connecting string into messageState and then sets
 * loadingState to TRUE, on whatever dispatcher runs it.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowLoadingStateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final B.g0_2 messageState;
    public final B.g0_2 loadingState;

    public ShowLoadingStateLambda(Context context, B.g0_2 messageState, B.g0_2 loadingState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.messageState = messageState;
        this.loadingState = loadingState;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // The copy shares context and both state objects, so its writes reach the same state.
        return new ShowLoadingStateLambda(this.context, this.messageState, this.loadingState, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowLoadingStateLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Context context = this.context;
        String string = context.getString(R.string.cloud_render_connecting);
        // The two writes are separate: between them, messageState already holds the new text while
        // loadingState still has its old value.
        this.messageState.setValue(string);
        // Always TRUE here, so a second run changes nothing in loadingState.
        this.loadingState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
