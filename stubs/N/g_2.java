package N;

/** Stand-in for Compose's Alignment.Horizontal (and, for a box, Alignment), as an Android gravity. */
public final class g_2 {
    public final int a;

    public g_2(int gravity) {
        this.a = gravity;
    }
}
