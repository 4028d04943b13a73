// Stand-in for the obfuscated kotlin-stdlib StringsKt__StringsJVMKt: the replace$default, startsWith$default and
// endsWith$default bridges, which are synthetic and so out of reach of Java source, handed on to kotlin.text.StringsKt.
package kotlin.text;

public class u {

    /** replace$default: bit 2 of mask leaves ignoreCase false. */
    public static String a(String receiver, String oldValue, String newValue, boolean ignoreCase, int mask, Object o) {
        return StringsKt.replace(receiver, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    /** startsWith$default: bit 1 of mask leaves ignoreCase false. */
    public static boolean a(String receiver, String prefix, boolean ignoreCase, int mask, Object o) {
        return StringsKt.startsWith(receiver, prefix, (mask & 2) == 0 && ignoreCase);
    }

    /** endsWith$default: bit 1 of mask leaves ignoreCase false. */
    public static boolean b(String receiver, String suffix, boolean ignoreCase, int mask, Object o) {
        return StringsKt.endsWith(receiver, suffix, (mask & 2) == 0 && ignoreCase);
    }
}
