package N;

/** Stand-in for Compose's Alignment.Vertical, as an Android gravity. */
public final class h_2 {
    public final int a;

    public h_2(int gravity) {
        this.a = gravity;
    }
}
