package app.compose;

/** Stand-in for Compose material3's TypographyKt: a is LocalTypography. */
public final class D1_2 {
    public static final u1.c_2 a = context -> new C1_2();

    private D1_2() {}
}
