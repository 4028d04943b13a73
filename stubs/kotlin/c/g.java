// Stand-in for the obfuscated kotlin-stdlib SequencesKt__SequencesKt: generateSequence, handed on to kotlin.sequences.SequencesKt.
package kotlin.c;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class g {

    /** generateSequence(seedFunction, nextFunction) */
    public static <T> c_2<T> a(Function0<? extends T> seedFunction, Function1<? super T, ? extends T> nextFunction) {
        final Sequence<T> generated = SequencesKt.generateSequence(seedFunction, nextFunction);
        return generated::iterator;
    }
}
