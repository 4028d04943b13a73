/*
 * Watches Glide bitmap requests without changing them: both callbacks return false, so Glide still
 * delivers the loaded bitmap or the failure to the target as usual.
 */
package com.galsato.linevideo.ui

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BitmapLoadListener: RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return false
    }

}
