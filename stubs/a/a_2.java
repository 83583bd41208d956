package a;

/** Stand-in for the type of Compose's Composer.Empty marker (see B.m_2). */
public final class a_2 {
    @Override
    public String toString() {
        return "Empty";
    }
}
