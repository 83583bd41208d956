package t0;

/** Stand-in for Compose's FontWeight: e is Bold. */
public final class l_2 {
    public static final l_2 e = new l_2(700);

    public final int a;

    public l_2(int weight) {
        this.a = weight;
    }
}
