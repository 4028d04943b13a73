// Stand-in for the obfuscated kotlin-stdlib FlagEnum: a regex option carrying its flag value.
package kotlin.text;

public interface e {
    int getValue();
}
