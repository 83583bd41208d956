package com.tencent.calveno_2d_demo;

/** The local render screen's composable lambdas that capture nothing: the back button's label and the error dialog's title. */
public final class LocalRenderSingletons {
    public static final u1.f_2 backButtonContent = (scope, composer, changed) -> new ContentComposable("Back", 0).invoke(composer, changed);
    public static final u1.e_2 errorDialogTitle = new ContentComposable("Error", 0);

    private LocalRenderSingletons() {}
}
