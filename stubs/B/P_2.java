package B;

/** Stand-in for Compose's DisposableEffectScope, handed to a DisposableEffect's effect. */
public final class P_2 {
}
