package com.tencent.calveno_2d_demo;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** The local render screen's composable lambdas that capture nothing: the back button's label and the error dialog's title. */
public final class LocalRenderSingletons {
    public static final Function3 backButtonContent = (scope, composer, changed) -> new ContentComposable("Back", 0).invoke(composer, changed);
    public static final Function2 errorDialogTitle = new ContentComposable("Error", 0);

    private LocalRenderSingletons() {}
}
