/*
 * Suspend block that formats the cloud_render_failed string resource with name, writes the text
 * into textState and then sets flagState to FALSE.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowTextAndHideFlagLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String name;
    public final B.g0_2 textState;
    public final B.g0_2 flagState;

    public ShowTextAndHideFlagLambda(Context context, String name, B.g0_2 textState, B.g0_2 flagState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.name = name;
        this.textState = textState;
        this.flagState = flagState;
    }

    @Override // SuspendLambda
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        // All four captured values pass to the copy, so it writes to the same two state objects.
        return new ShowTextAndHideFlagLambda(this.context, this.name, this.textState, this.flagState, continuation);
    }

    @Override // Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowTextAndHideFlagLambda) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // name is the only format argument.
        Object[] args = {this.name};
        Context context = this.context;
        String string = context.getString(R.string.cloud_render_failed, args);
        // The text is written before the flag, so for a moment textState holds the new text while
        // flagState still has its old value.
        this.textState.setValue(string);
        // Always FALSE, so repeated runs leave the flag cleared.
        this.flagState.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
