package n1;

/**
 * R8 merged Kotlin's Intrinsics with some of the app's own code into this class. The library part
 * hands on to kotlin.jvm.internal.Intrinsics (note the name comes first in r).
 */
public final class h_2 {
    private h_2() {}

    public static void r(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void I0(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
