package B;

/**
 * Stand-in for Compose's DisposableEffectResult: a disposes. The stand-in also calls it on any
 * remembered value of this type that leaves the composition.
 */
public interface O_2 {
    void a();
}
