package com.tencent.calveno_2d_demo;

import kotlin.jvm.functions.Function3;

/** Label of the dialog button PanelContent kind 2 draws. */
public final class SecondPanelLambdas {
    public static final Function3 buttonLabel = (scope, composer, changed) -> new ContentComposable("Close", 0).invoke(composer, changed);

    private SecondPanelLambdas() {}
}
