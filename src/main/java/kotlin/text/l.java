package kotlin.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Util methods used by regular expressions
 */
public final class l {

    /**
     * Returns the range of character positions matched by this object within the original input sequence.
     */
    public static final IntRange a(MatchResult $receiver) {
        return b($receiver);
    }

    private static final IntRange b(MatchResult $receiver) {
        // end() is the offset just past the last matched character, and until excludes its upper
        // bound, so the range covers exactly the matched characters: start 2 and end 5 give 2..4.
        // An empty match, where start equals end, gives an empty range.
        return RangesKt.until($receiver.start(), $receiver.end());
    }

    /**
     * Returns the range of character positions captured by the given group within the original input sequence.
     */
    public static final IntRange a(MatchResult $receiver, int index) {
        return b($receiver, index);
    }

    private static final IntRange b(MatchResult $receiver, int index) {
        // If the group took no part in the match, start and end are both -1, so the result is the
        // empty range -1 until -1 rather than an exception.
        return RangesKt.until($receiver.start(index), $receiver.end(index));
    }


    /**
     * Combines multiple regular expression flag options into a single value.
     */
    public static final int a(Iterable $receiver) {
        return b($receiver);
    }

    private static final int b(Iterable<? extends FlagEnum> $receiver) {
        int value = 0;
        for (FlagEnum element : $receiver) {
            // Flags are OR-ed together, so a repeated flag has no effect and an empty iterable
            // yields 0. Flags 2 and 8 give 10.
            value = value | element.getValue();
        }
        return value;
    }


    /**
     * Find the next match in this CharSequence starting at [startIndex].
     * @return An instance of [MatchResult] if the next match was found, or `null` if no match is found.
     */
    public static final kotlin.text.MatchResult a(Matcher $receiver, int startIndex, CharSequence input) {
        return b($receiver, startIndex, input);
    }

    private static final kotlin.text.MatchResult b(Matcher $receiver, int startIndex, CharSequence input) {
        // find(int) resets the matcher before searching from startIndex. It throws
        // IndexOutOfBoundsException if startIndex is negative or greater than the input length.
        return $receiver.find(startIndex) ? new MatcherMatchResult($receiver, input) : null;
    }

    /**
     * Attempts to match entire region
     * Equivalent of {@link Matcher#matches()}
     * @return An instance of [MatchResult] if the entire region matched, or `null` if it did not.
     */
    public static final kotlin.text.MatchResult a(Matcher $receiver, CharSequence input) {
        return b($receiver, input);
    }

    private static final kotlin.text.MatchResult b(Matcher $receiver, CharSequence input) {
        // matches() succeeds only if the whole region matches, not just a prefix. The matcher
        // itself backs the returned result.
        return $receiver.matches() ? new MatcherMatchResult($receiver, input) : null;
    }
}
