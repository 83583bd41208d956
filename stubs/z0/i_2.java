package z0;

/** Stand-in for Compose's TextAlign (3 is Center). */
public final class i_2 {
    public final int a;

    public i_2(int value) {
        this.a = value;
    }
}
