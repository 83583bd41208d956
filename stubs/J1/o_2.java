package J1;

/** Stand-in under R8's name for kotlinx.coroutines.internal.MainDispatcherLoader: a is Dispatchers.Main. */
public final class o_2 {
    public static final E1.f0_2 a = new E1.f0_2(kotlinx.coroutines.Dispatchers.getMain());

    private o_2() {}
}
