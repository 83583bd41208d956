package B;

/** Stand-in for Compose's CompositionLocalMap; composition locals come from the composer (see r_2.m). */
public final class s0_2 {
}
