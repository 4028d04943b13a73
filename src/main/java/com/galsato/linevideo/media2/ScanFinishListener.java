/*
 * Provides a single shared, stateless scan callback. On completion it writes a fixed info log
 * under the MediaStoreUtil tag and ignores the path and URI.
 */
package com.galsato.linevideo.media2;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class ScanFinishListener implements MediaScannerConnection.OnScanCompletedListener {

    public static final ScanFinishListener INSTANCE = new ScanFinishListener();

    @Override
    public final void onScanCompleted(String s, Uri uri) {
        Log.i("MediaStoreUtil", "文件扫描完成...");
    }
}
