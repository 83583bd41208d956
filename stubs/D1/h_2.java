package D1;

import kotlin.text.StringsKt;

/** Stand-in under R8's name for kotlin.text.StringsKt: hands on to it. */
public final class h_2 {
    private h_2() {}

    public static boolean j1(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean y1(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean a1(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }
}
