package T;

/** Stand-in for Compose's Shape; views are rectangles, the only shape the code uses. */
public interface J_2 {
}
