package v1;

/** Stand-in under R8's name for kotlin.jvm.internal.Lambda, the base of compiled lambdas. */
public abstract class i_2 extends kotlin.jvm.internal.Lambda<Object> {
    public i_2(int arity) {
        super(arity);
    }
}
