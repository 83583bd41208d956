package h0;

/** Stand-in for the members of ComposeUiNode.Companion: the node constructor and the setters Updater.set applies. */
public final class k_2 {
    /** Constructor */
    public static final j_2 b = B.r_2.Node::new;
    /** SetCompositionLocalMap: nodes keep no locals, the composer hands them out (B.r_2.m). */
    public static final i_2 d = (composer, map) -> { };
    /** SetMeasurePolicy: gives the node its view and places it in its parent. */
    public static final i_2 e = (composer, policy) -> composer.layout((f0.I_2) policy);
    /** SetCompositeKeyHash: views need no key hash. */
    public static final i_2 f = (composer, hash) -> { };

    private k_2() {}
}
