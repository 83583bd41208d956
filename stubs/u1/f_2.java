package u1;

/** Stand-in under R8's name for kotlin.jvm.functions.Function3 (over Object, as the decompiled lambdas use it). */
public interface f_2 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
}
