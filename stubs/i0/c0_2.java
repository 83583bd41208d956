package i0;

import kotlin.jvm.functions.Function1;

/** Stand-in for AndroidCompositionLocals: b is LocalContext, the context of the composition's host. */
public final class c0_2 {
    public static final Function1 b = context -> context;

    private c0_2() {}
}
