/*
 * Singleton comparator over Camera.Size that compares width times height only, whatever the aspect
 * ratio.
 */
package com.galsato.linevideo.media;

import android.hardware.Camera;

import java.util.Comparator;

/** Orders camera sizes by pixel area, largest first. */
final class CameraSizeAreaComparator<T> implements Comparator<Camera.Size> {
    public static final CameraSizeAreaComparator INSTANCE = new CameraSizeAreaComparator<>();

    @Override
    public final int compare(Camera.Size size, Camera.Size second) {
        int i1 = size.height * size.width;
        int i2 = second.height * second.width;
        // 1920x1080 (2073600) against 1280x720 (921600) returns -1; equal areas return 0.
        if (i2 < i1) {
            return -1;
        }
        return (i2 > i1 ? 1 : 0);
    }
}
