/*
 * Singleton comparator that ranks AssetGroup values by getSize, largest group first.
 */
package com.galsato.linevideo.media;

import com.galsato.linevideo.model.AssetGroup;

import java.util.Comparator;

final class CountDescComparator<T> implements Comparator<AssetGroup> {
    public static final CountDescComparator INSTANCE = new CountDescComparator<>();

    @Override
    public final int compare(AssetGroup group1, AssetGroup group2) {
        // Sizes 3 and 8 give 8 minus 3, which is positive, so the group of 8 leads.
        return group2.getSize() - group1.getSize();
    }
}
