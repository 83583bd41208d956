package com.tencent.calveno_2d_demo;

import kotlin.jvm.functions.Function3;

/** Label of the dialog button PanelContent kind 3 draws. */
public final class ThirdPanelLambdas {
    public static final Function3 buttonLabel = (scope, composer, changed) -> new ContentComposable("OK", 0).invoke(composer, changed);

    private ThirdPanelLambdas() {}
}
