package app.compose;

import kotlin.jvm.functions.Function1;

/** Stand-in for Compose material3's TypographyKt: a is LocalTypography. */
public final class D1_2 {
    public static final Function1 a = context -> new C1_2();

    private D1_2() {}
}
