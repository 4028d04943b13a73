package com.galsato.linevideo.media;

import com.galsato.linevideo.model.AssetInfo;

import java.util.Comparator;

/**
 * Orders assets by getDateModified, newest first, using the same key as AssetDateComparator.
 */
final class AssetSizeComparator<T> implements Comparator<AssetInfo> {
    public static final AssetSizeComparator INSTANCE = new AssetSizeComparator<>();

    @Override
    public final int compare(AssetInfo info1, AssetInfo info2) {
        return (int) (info2.getDateModified() - info1.getDateModified());
    }
}
