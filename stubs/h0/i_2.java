package h0;

/** Stand-in for the type of ComposeUiNode's setters: sets value on the composer's current node. */
public interface i_2 {
    void a(B.r_2 composer, Object value);
}
