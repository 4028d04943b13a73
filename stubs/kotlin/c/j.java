// Stand-in for the obfuscated kotlin-stdlib SequencesKt___SequencesKt: hands each call on to kotlin.sequences.SequencesKt.
package kotlin.c;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class j {

    static <T> Sequence<T> asSequence(final c_2<T> sequence) {
        return sequence::iterator;
    }

    /** joinToString$default: a set bit of mask takes that parameter's default (bit 0 separator ... bit 5 transform). */
    @SuppressWarnings("unchecked")
    public static String a(c_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object o) {
        return SequencesKt.joinToString(asSequence((c_2<Object>) sequence),
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : (Function1<Object, CharSequence>) transform);
    }

    /** asIterable */
    @SuppressWarnings("unchecked")
    public static <T> Iterable<T> a(c_2<? extends T> sequence) {
        return SequencesKt.asIterable(asSequence((c_2<T>) sequence));
    }

    /** map */
    @SuppressWarnings("unchecked")
    public static <T, R> c_2<R> a(c_2<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        final Sequence<R> mapped = SequencesKt.map(asSequence((c_2<T>) sequence), transform);
        return mapped::iterator;
    }
}
