package B;

/** Stand-in for Compose's State. */
public interface h1_2<T> {
    T getValue();
}
