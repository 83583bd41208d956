package u1;

/** Stand-in under R8's name for kotlin.jvm.functions.Function0 (over Object, as the decompiled lambdas use it). */
public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
}
