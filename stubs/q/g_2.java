package q;

/** Stand-in for Compose's Arrangement object: a is Start, c is Top. */
public final class g_2 {
    public static final b_2 a = new b_2();
    public static final b_2 c = new b_2();

    private g_2() {}
}
