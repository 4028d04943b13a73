/*
 * Static sequence helpers that pass each call straight to j, except the two-function overload,
 * which goes to g; nothing is checked, stored or changed here.
 */
package kotlin.c;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Utils of sequences
 */
public final class d extends j {

    /**
     * The mask and o arguments are handed on as-is, so how they affect the result is decided only
     * by j.a.
     */
    public static String a(c_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object o) {
        return j.a(sequence, separator, prefix, postfix, limit, truncated, transform, mask, o);
    }

    public static <T> Iterable<T> a(c_2<? extends T> sequence) {
        return j.a(sequence);
    }

    public static <T, R> c_2<R> a(c_2<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return j.a(sequence, transform);
    }

    /**
     * Both functions go to g.a in the same order and are not called here.
     */
    public static <T> c_2<T> a(Function0<? extends T> nextFunction, Function1<? super T, ? extends T> nextFunction2) {
        return g.a(nextFunction, nextFunction2);
    }
}
