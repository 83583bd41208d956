package u1;

/** Stand-in under R8's name for kotlin.jvm.functions.Function2 (over Object, as the decompiled lambdas use it). */
public interface e_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
