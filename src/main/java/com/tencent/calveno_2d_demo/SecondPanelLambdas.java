package com.tencent.calveno_2d_demo;

/** Label of the dialog button PanelContent kind 2 draws. */
public final class SecondPanelLambdas {
    public static final u1.f_2 buttonLabel = (scope, composer, changed) -> new ContentComposable("Close", 0).invoke(composer, changed);

    private SecondPanelLambdas() {}
}
