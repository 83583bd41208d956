package u1;

/** Stand-in under R8's name for kotlin.jvm.functions.Function1. */
public interface c_2<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
