package com.tencent.calveno_2d_demo;

import kotlin.jvm.functions.Function3;

/** Label of the dialog button PanelContent kind 4 (and any other) draws. */
public final class FourthPanelLambdas {
    public static final Function3 buttonLabel = (scope, composer, changed) -> new ContentComposable("Cancel", 0).invoke(composer, changed);

    private FourthPanelLambdas() {}
}
