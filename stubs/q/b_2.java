package q;

/** Stand-in for Compose's Arrangement; Top and Start, the two the code uses, are how a LinearLayout packs anyway. */
public final class b_2 {
}
