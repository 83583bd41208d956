package androidx.compose.ui.layout;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Stand-in for Compose's LayoutKt: i is modifierMaterializerOf, which applies modifier to the node being set up. */
public final class a_2 {
    private a_2() {}

    public static J.b_2 i(N.q_2 modifier) {
        return new J.b_2((Function3) (updater, composer, changed) -> {
            ((B.r_2) composer).modify(modifier);
            return Unit.INSTANCE;
        });
    }
}
