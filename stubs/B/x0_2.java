package B;

/** Stand-in for Compose's RecomposeScopeImpl: d restarts its group (B.r_2 reruns from the root, so it makes none). */
public final class x0_2 {
    public u1.e_2 d;
}
