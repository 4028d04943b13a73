// Stand-in for the obfuscated kotlin-stdlib StringsKt part that the strings facade m extends.
package kotlin.text;

public class x {
}
