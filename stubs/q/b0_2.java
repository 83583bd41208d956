package q;

/** Stand-in for Compose's RowScopeInstance. */
public final class b0_2 {
    public static final b0_2 a = new b0_2();

    private b0_2() {}
}
