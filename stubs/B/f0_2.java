package B;

/** Stand-in for Compose's MutableIntState; B.V0_2 is the implementation. */
public interface f0_2 {
}
