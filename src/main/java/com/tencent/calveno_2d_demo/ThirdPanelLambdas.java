package com.tencent.calveno_2d_demo;

/** Label of the dialog button PanelContent kind 3 draws. */
public final class ThirdPanelLambdas {
    public static final u1.f_2 buttonLabel = (scope, composer, changed) -> new ContentComposable("OK", 0).invoke(composer, changed);

    private ThirdPanelLambdas() {}
}
