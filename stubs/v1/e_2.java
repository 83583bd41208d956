package v1;

/** Stand-in under R8's name for kotlin.jvm.internal.DefaultConstructorMarker. */
public final class e_2 {
    private e_2() {}
}
