package j1;

/**
 * Stand-in under R8's name for kotlin.Unit: the decompiled code declares its Unit values with this
 * type, and the real Unit class is final, so this is its own single instance.
 */
public final class k_2 {
    public static final k_2 a = new k_2();

    private k_2() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
