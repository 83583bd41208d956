package T;

/** Stand-in for Compose's RectangleShapeKt: a is RectangleShape. */
public final class F_2 {
    public static final n.I_2 a = new n.I_2();

    private F_2() {}
}
