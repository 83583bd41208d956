package com.tencent.calveno_2d_demo;

import android.content.Context;

/**
 * Passes a string resource to callback, then reports 0 to countCallback.
 */
public final class ResetCounterLambda extends p1.i_2 implements u1.e_2 {
    public final u1.c_2 callback;
    public final Context context;
    public final u1.c_2 countCallback;

    public ResetCounterLambda(u1.c_2 callback, Context context, u1.c_2 countCallback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.context = context;
        this.countCallback = countCallback;
    }

    @Override // p1.i_2
    public final kotlin.coroutines.Continuation i(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ResetCounterLambda(this.callback, this.context, this.countCallback, continuation);
    }

    @Override // u1.e_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ResetCounterLambda) i(scope, (kotlin.coroutines.Continuation) continuation)).k(j1.k_2.a);
    }

    @Override // p1.i_2
    public final Object k(Object result) {
        l1.b_2.L0(result);
        Context context = this.context;
        String string = context.getString(2131361900);
        // The message goes out before the count. If callback throws, countCallback is not reached.
        this.callback.invoke(string);
        this.countCallback.invoke(new Integer(0));
        return j1.k_2.a;
    }
}
