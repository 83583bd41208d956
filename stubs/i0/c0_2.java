package i0;

/** Stand-in for AndroidCompositionLocals: b is LocalContext, the context of the composition's host. */
public final class c0_2 {
    public static final u1.c_2 b = context -> context;

    private c0_2() {}
}
