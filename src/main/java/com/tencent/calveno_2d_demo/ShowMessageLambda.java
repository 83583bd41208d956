/*
 * Suspend block that reads the local_render_fetching string resource from context and passes it to
 * callback, then completes with Unit.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShowMessageLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final Context context;

    public ShowMessageLambda(Function1 callback, Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // Each copy shares callback and context; only the continuation is new.
        return new ShowMessageLambda(this.callback, this.context, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        // Runs on a fresh copy made by create. scope is not used.
        return ((ShowMessageLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        // Rethrows when the block is resumed with a failure, so callback is skipped in that case.
        ResultKt.throwOnFailure(result);
        Context context = this.context;
        // The text is read at run time, so it comes from context's resources as they are when the
        // block runs, not when it was built.
        String string = context.getString(R.string.local_render_fetching);
        this.callback.invoke(string);
        return Unit.INSTANCE;
    }
}
