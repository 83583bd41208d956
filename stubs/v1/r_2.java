package v1;

/**
 * Stand-in under R8's name for kotlin.jvm.internal.Ref.IntRef, a captured int that lambdas share
 * (the real class is final, so this one only mirrors it).
 */
public final class r_2 {
    public int element;
}
