package h0;

/** Stand-in for the type of ComposeUiNode.Constructor. */
public interface j_2 {
    B.r_2.Node a();
}
