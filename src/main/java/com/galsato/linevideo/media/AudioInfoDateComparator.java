/*
 * Singleton comparator that orders AudioInfo values newest first by modified date.
 */
package com.galsato.linevideo.media;

import java.util.Comparator;

final class AudioInfoDateComparator<T> implements Comparator<AudioInfo> {
    public static final AudioInfoDateComparator INSTANCE = new AudioInfoDateComparator<>();

    @Override
    public final int compare(AudioInfo info1, AudioInfo info2) {
        // A positive result, when info2 is later, places info2 ahead of info1.
        return (int) (info2.getDateModified() - info1.getDateModified());
    }
}
