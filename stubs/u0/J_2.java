package u0;

/** Stand-in for Compose's VisualTransformation. */
public interface J_2 {
}
