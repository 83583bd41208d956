package B;

/** Stand-in for Composer.Companion: a is Composer.Empty, what rememberedValue gives for a new position. */
public final class m_2 {
    public static final a.a_2 a = new a.a_2();

    private m_2() {}
}
