package B;

/** Stand-in for Compose's Composer; B.r_2 is the one implementation. */
public interface n_2 {
}
