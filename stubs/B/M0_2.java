package B;

/** Stand-in for Compose's SkippableUpdater, handed to a node's modifier materializer. */
public final class M0_2 {
    public final r_2 a;

    public M0_2(r_2 composer) {
        this.a = composer;
    }
}
