// Stand-in for the obfuscated kotlin-stdlib StringsKt__AppendableKt: appendElement, handed on to kotlin.text.StringsKt.
package kotlin.text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public class r {

    public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform) throws IOException {
        StringsKt.appendElement(appendable, element, transform);
    }
}
