/*
 * Fills each banner item by casting its model to PagerViewModel, looking up the model's image name
 * as a mipmap resource in the activity's package, and showing that resource center-cropped in the
 * item's image view.
 */
package com.galsato.linevideo.ui

import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.galsato.linevideo.R
import com.galsato.linevideo.model.PagerViewModel

/**
 * Resolves a model only as a PagerViewModel.
 */
internal class BannerImageLoader(private val activity: HomeActivity) : BGABanner.Adapter<View, Any> {

    override fun fillBannerItem(banner: BGABanner, itemView: View, model: Any?, position: Int) {
        // A null model, or a model of any other type, makes this cast throw.
        val viewModel = model as PagerViewModel
        // getIdentifier returns 0 when no mipmap has this name.
        val drawableId = activity.resources.getIdentifier(viewModel.image, "mipmap", activity.packageName)
        val imageView = itemView.findViewById<ImageView>(R.id.image)
        imageView.setImageResource(drawableId)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
