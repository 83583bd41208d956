package app.compose;

/** Stand-in for Compose material3's Typography; a text style is carried as its size in sp. */
public final class C1_2 {
    /** titleMedium */
    public final Float h = 16f;
    /** bodyLarge */
    public final Float j = 16f;
    /** bodyMedium */
    public final Float k = 14f;
    /** bodySmall */
    public final Float l = 12f;
}
