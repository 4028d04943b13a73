/*
 * String and CharSequence helpers that forward every call to u, v or a StringsKt__ class and
 * return the result unchanged, keeping no state. Overloads differ only in parameter types and
 * count. For example, the two b methods on String differ just in the trailing mask and o
 * arguments, and that choice sends the call either to StringsKt__StringsJVMKt.endsWith or to u.b.
 */
package kotlin.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Utils of String
 */
public final class m extends StringsKt___StringsKt {

    /**
     * The mask and o arguments are passed through untouched to u.a together with oldValue,
     * newValue and ignoreCase.
     */
    public static String a(String $receiver, String oldValue, String newValue, boolean ignoreCase, int mask, Object o) {
        return u.a($receiver, oldValue, newValue, ignoreCase, mask, o);
    }

    /**
     * The delimiters array is handed to v.a without being copied or checked.
     */
    public static List a(CharSequence $receiver, String[] delimiters, boolean ignoreCase, int limit, int mask, Object o) {
        return v.a($receiver, delimiters, ignoreCase, limit, mask, o);
    }

    /**
     * Appendable receivers go to StringsKt__AppendableKt. The IOException from appending is passed
     * to the caller, not caught.
     */
    public static <T> void a(Appendable $receiver, T element, Function1<? super T, ? extends CharSequence> transform) throws IOException {
        StringsKt__AppendableKt.appendElement($receiver, element, transform);
    }

    public static boolean a(CharSequence $receiver, CharSequence other, boolean ignoreCase, int mask, Object o) {
        return v.a($receiver, other, ignoreCase, mask, o);
    }

    public static boolean a(String $receiver, String prefix, boolean ignoreCase, int mask, Object o) {
        return u.a($receiver, prefix, ignoreCase, mask, o);
    }

    /**
     * The startIndex is not range-checked here; v.b receives it as given.
     */
    public static int b(CharSequence $receiver, String string, int startIndex, boolean ignoreCase, int mask, Object o) {
        return v.b($receiver, string, startIndex, ignoreCase, mask, o);
    }

    public static CharSequence b(CharSequence $receiver) {
        return StringsKt__StringsKt.trim($receiver);
    }

    /**
     * Without mask and o, this overload skips u and calls endsWith directly.
     */
    public static boolean b(String $receiver, String suffix, boolean ignoreCase) {
        return StringsKt__StringsJVMKt.endsWith($receiver, suffix, ignoreCase);
    }

    public static boolean b(String $receiver, String suffix, boolean ignoreCase, int mask, Object o) {
        return u.b($receiver, suffix, ignoreCase, mask, o);
    }
}
