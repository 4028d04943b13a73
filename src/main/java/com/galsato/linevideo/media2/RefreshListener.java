/*
 * Provides a single shared, stateless instance that can be passed to MediaScannerConnection. When
 * a scan completes, it logs the scanned path and the resulting URI under the MediaStoreUtil tag.
 */
package com.galsato.linevideo.media2;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class RefreshListener implements MediaScannerConnection.OnScanCompletedListener{

    public static final RefreshListener INSTANCE = new RefreshListener();

    @Override
    public final void onScanCompleted(String s, Uri uri) {
        Log.i("MediaStoreUtil", "刷新媒体库完成: "+s+" \n "+uri);
    }
}
