package D1;

import java.nio.charset.Charset;

/** Stand-in under R8's name for kotlin.text.Charsets. */
public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;

    private a_2() {}
}
