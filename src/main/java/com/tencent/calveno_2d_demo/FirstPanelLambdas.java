package com.tencent.calveno_2d_demo;

import kotlin.jvm.functions.Function3;

/** Label of the dialog button PanelContent kind 1 draws. */
public final class FirstPanelLambdas {
    public static final Function3 buttonLabel = (scope, composer, changed) -> new ContentComposable("OK", 0).invoke(composer, changed);

    private FirstPanelLambdas() {}
}
