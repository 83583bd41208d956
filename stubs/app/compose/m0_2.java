package app.compose;

/** Stand-in for a constant of Compose material3's MenuKt. */
public final class m0_2 {
    public static final float a = 0.5f;

    private m0_2() {}
}
