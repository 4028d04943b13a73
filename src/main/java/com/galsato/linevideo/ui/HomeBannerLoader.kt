/*
 * Binds each HomeActivityV2 banner page by resolving the PagerViewModel's image name as a mipmap
 * in the app package and showing it center-cropped in the page's R.id.image view.
 */
package com.galsato.linevideo.ui

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.galsato.linevideo.R
import com.galsato.linevideo.model.PagerViewModel

class HomeBannerLoader constructor(private val activity: HomeActivityV2) : BGABanner.Adapter<View, Any> {

    override fun fillBannerItem(banner: BGABanner, view: View, model: Any?, position: Int) {
        val viewModel = model as PagerViewModel
        // getIdentifier returns 0 when no mipmap has that name.
        val resId = activity.resources.getIdentifier(viewModel.image, "mipmap", activity.packageName)
        view.apply {
            val mImageView = findViewById<ImageView>(R.id.image)
            mImageView.setImageResource(resId)
            mImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
