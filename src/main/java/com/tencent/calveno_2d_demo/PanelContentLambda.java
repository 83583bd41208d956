package com.tencent.calveno_2d_demo;

import app.compose.PanelContent;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * The app's composable lambdas over one state. Mode 3, the only one, is the render-error dialog's
 * confirm button: the same button as PanelContent kind 3, which clears the state.
 */
public final class PanelContentLambda extends Lambda implements Function2 {
    public final B.g0_2 state;
    public final int mode;

    public PanelContentLambda(B.g0_2 state, int mode) {
        super(2);
        this.state = state;
        this.mode = mode;
    }

    @Override // Function2
    public Object invoke(Object composer, Object changed) {
        return new PanelContent(state, mode).invoke(composer, changed);
    }
}
