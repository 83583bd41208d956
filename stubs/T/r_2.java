package T;

/** Stand-in for Compose's Color, carried as an ARGB long: the colours the code names, and copy with alpha. */
public final class r_2 {
    /** Black */
    public static final long b = 0xFF000000L;
    /** White */
    public static final long c = 0xFFFFFFFFL;

    private r_2() {}

    /** copy(alpha) */
    public static long b(long color, float alpha) {
        return (long) Math.round(alpha * 255) << 24 | (color & 0xFFFFFFL);
    }
}
