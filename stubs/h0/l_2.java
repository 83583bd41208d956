package h0;

/** Stand-in for ComposeUiNode: W is its companion, whose members are in h0.k_2. */
public final class l_2 {
    public static final l_2 W = new l_2();

    private l_2() {}
}
