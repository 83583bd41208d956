package B;

/** Stand-in for Compose's Applier; the composer places views itself, so it holds nothing. */
public final class e_2 {
}
