/*
 * An LRU bitmap cache keyed by string, where each entry's size is its byte count, so the
 * constructor size is a byte budget.
 */
package com.galsato.linevideo.view

import android.graphics.Bitmap
import android.support.v4.util.LruCache

class BitmapMemoryCache(size: Int) : LruCache<String, Bitmap>(size) {
    companion object {
        private val TAG = "LYLruMemoryCache"
    }

    override fun sizeOf(key: String, bitmap: Bitmap): Int {
        return bitmap.rowBytes * bitmap.height
    }
}
