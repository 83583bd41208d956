package com.tencent.calveno_2d_demo;

import android.view.View;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The app's one-argument lambdas over one captured value: mode 0 is getImageByAnchor's result
 * callback, resuming the coroutine captured with the model URL (or null); mode 8 is the factory of
 * the render view's AndroidView, giving the captured view.
 */
public final class CapturedValueLambda extends Lambda implements Function1 {
    public final int mode;
    public final Object captured;

    public CapturedValueLambda(int mode, Object captured) {
        super(1);
        this.mode = mode;
        this.captured = captured;
    }

    @Override // Function1
    public Object invoke(Object arg) {
        switch (mode) {
            case 8:
                // The factory's context is not needed: the view already exists.
                return (View) captured;
            default:
                ((Continuation) captured).resumeWith(arg);
                return Unit.INSTANCE;
        }
    }
}
