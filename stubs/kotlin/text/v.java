// Stand-in for the obfuscated kotlin-stdlib StringsKt__StringsKt: the split$default, contains$default and indexOf$default
// bridges, which are synthetic and so out of reach of Java source, handed on to kotlin.text.StringsKt.
package kotlin.text;

import java.util.List;

public class v {

    /** split$default: bit 1 of mask leaves ignoreCase false, bit 2 leaves limit 0. */
    public static List a(CharSequence receiver, String[] delimiters, boolean ignoreCase, int limit, int mask, Object o) {
        return StringsKt.split(receiver, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    /** contains$default: bit 1 of mask leaves ignoreCase false. */
    public static boolean a(CharSequence receiver, CharSequence other, boolean ignoreCase, int mask, Object o) {
        return StringsKt.contains(receiver, other, (mask & 2) == 0 && ignoreCase);
    }

    /** indexOf$default: bit 1 of mask leaves startIndex 0, bit 2 leaves ignoreCase false. */
    public static int b(CharSequence receiver, String string, int startIndex, boolean ignoreCase, int mask, Object o) {
        return StringsKt.indexOf(receiver, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }
}
