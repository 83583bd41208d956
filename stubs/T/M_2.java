package T;

/** Stand-in for Compose's TransformOrigin: two fractions packed into a long. */
public final class M_2 {
    public final long a;

    public M_2(long packed) {
        this.a = packed;
    }
}
