/*
 * A metadata retriever that records whether release has been called, setting the flag after the
 * parent's release returns.
 */
package com.galsato.linevideo.view

import android.media.MediaMetadataRetriever

class ReleasableMetadataRetriever : MediaMetadataRetriever() {
    var isReleased: Boolean = false
        private set

    override fun release() {
        super.release()
        isReleased = true
    }
}
