package com.galsato.linevideo.app

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Loads images and video frames from a path into an ImageView through Glide.
 */
object GlideImageLoader {

    fun loadImage(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    /** Same as [loadImage], with a cross-fade as the image comes in. */
    fun loadFadeImage(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }
}
