/*
 * Singleton comparator that puts the AssetInfo with the later modified date first.
 */
package com.galsato.linevideo.media;

import com.galsato.linevideo.model.AssetInfo;

import java.util.Comparator;

final class AssetDateComparator<T> implements Comparator<AssetInfo> {
    public static final AssetDateComparator INSTANCE = new AssetDateComparator<>();

    @Override
    public final int compare(AssetInfo info1, AssetInfo info2) {
        // Dates 100 and 200 as info1 and info2 give 100, which is positive, so 200 sorts first.
        return (int) (info2.getDateModified() - info1.getDateModified());
    }
}
