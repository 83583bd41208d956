package B;

import kotlin.jvm.functions.Function2;

/** Stand-in for Compose's RecomposeScopeImpl: d restarts its group (B.r_2 reruns from the root, so it makes none). */
public final class x0_2 {
    public Function2 d;
}
