package E1;

/** Stand-in under R8's name for kotlinx.coroutines.Dispatchers. */
public final class E_2 {
    public static final K1.d_2 a = new K1.d_2(kotlinx.coroutines.Dispatchers.getDefault());

    private E_2() {}
}
