package n;

/** Stand-in for the type of Compose's RectangleShape (see T.F_2). */
public final class I_2 implements T.J_2 {
}
