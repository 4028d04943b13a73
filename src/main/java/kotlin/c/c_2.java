package kotlin.c;

import java.util.Iterator;

/**
 * A sequence that returns values through its iterator.
 */
public interface c_2<T> {

    /**
     * Returns an [Iterator] that returns the values from the sequence.
     */
    Iterator<T> iterator();
}
