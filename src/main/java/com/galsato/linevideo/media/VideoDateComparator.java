/*
 * Singleton comparator that sorts AssetInfo values with the most recently modified first.
 */
package com.galsato.linevideo.media;

import com.galsato.linevideo.model.AssetInfo;

import java.util.Comparator;

final class VideoDateComparator<T> implements Comparator<AssetInfo> {
    public static final VideoDateComparator INSTANCE = new VideoDateComparator<>();

    @Override
    public final int compare(AssetInfo info1, AssetInfo info2) {
        // info2 minus info1 is positive when info2 is newer, so info2 comes first.
        return (int) (info2.getDateModified() - info1.getDateModified());
    }
}
