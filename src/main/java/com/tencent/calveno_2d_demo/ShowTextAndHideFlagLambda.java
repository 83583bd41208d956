package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Sets textState to a string resource formatted with name, then sets flagState to false.
 */
public final class ShowTextAndHideFlagLambda extends p1.i_2 implements u1.e_2 {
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

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ShowTextAndHideFlagLambda(this.context, this.name, this.textState, this.flagState, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowTextAndHideFlagLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        // name is the single format argument. A null name is printed as "null".
        Object[] args = {this.name};
        Context context = this.context;
        String string = context.getString(2131361829, args);
        this.textState.setValue(string);
        this.flagState.setValue(Boolean.FALSE);
        return j1.k_2.a;
    }
}
